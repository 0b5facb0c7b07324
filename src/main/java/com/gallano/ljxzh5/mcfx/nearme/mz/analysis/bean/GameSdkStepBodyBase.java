/*
 * Step entry that adds the player's account name and time_diff to the base step code and name.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.analysis.bean;

public class GameSdkStepBodyBase extends LogSdkStepBodyBase {
    public String account_name;
    //距init的毫秒数
    public int time_diff;

    public GameSdkStepBodyBase() {
    }

    public GameSdkStepBodyBase(String step_name, int step) {
        super(step_name, step);
    }
}
