/*
 * Envelope for step logs: headers carries the log type, logs the entries; GameSdkStep reuses
 * Headers.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.analysis.bean;

/**
 * 日志结构: headers.log_type 和 logs
 */
public class LogSdkStep {
    public Headers headers = new Headers();
    public LogSdkStepBodyBase[] logs;

    public LogSdkStep() {
    }

    public LogSdkStep(LogSdkStepBodyBase[] logs) {
        this.logs = logs;
    }

    /**
     * In the tests the setup step arrives with log_type "log_client_loss".
     */
    public static class Headers {
        public String log_type;
    }
}
