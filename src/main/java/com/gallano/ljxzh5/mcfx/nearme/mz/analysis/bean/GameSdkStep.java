/*
 * Game-type step log: the shared Headers, whose log_type the sender fills in, plus
 * GameSdkStepBodyBase entries in logs.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.analysis.bean;

/**
 * 游戏类日志结构
 */
public class GameSdkStep {
    public LogSdkStep.Headers headers = new LogSdkStep.Headers();
    public GameSdkStepBodyBase[] logs;

    public GameSdkStep() {
    }

    public GameSdkStep(GameSdkStepBodyBase[] logs) {
        this.logs = logs;
    }
}
