/*
 * Base step entry: a numeric step code, 16000 for the setup step in the tests, and its name.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.analysis.bean;

public class LogSdkStepBodyBase {
    public int step;
    public String step_name;

    public LogSdkStepBodyBase() {
    }

    public LogSdkStepBodyBase(String step_name, int step) {
        this.step_name = step_name;
        this.step = step;
    }
}
