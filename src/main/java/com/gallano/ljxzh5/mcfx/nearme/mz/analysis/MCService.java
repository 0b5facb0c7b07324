/*
 * Once started, this background service runs Analysis.uploadOldLogs about 10 ms after each start
 * command and then again every hour until destroyed. The runnable reposts itself on the handler,
 * so one loop runs per service instance.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.gallano.ljxzh5.mcfx.nearme.mz.utils.Logger;

/**
 * 定时重新上报失败的日志
 */
public class MCService extends Service {

    /**
     * 3,600,000 ms, the gap between retry passes.
     */
    private final int HOUR_TIME_MILLIS = 1000 * 60 * 60;

    private Handler handler;
    private int delay = HOUR_TIME_MILLIS;
    private Runnable uploadRunnable;

    @Override
    public void onCreate() {
        super.onCreate();

        // Created on the thread that runs onCreate, which is the main thread for a service, so the
        // retry runnable runs on that thread's looper.
        this.handler = new Handler();

        try {
            uploadRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.d("Log MCService Runnable");
                    //重新上报未成功的日志
                    Analysis.getInstance().uploadOldLogs();

                    try {
                        // Rescheduling from inside run keeps the hourly loop going until
                        // removeCallbacks stops it.
                        handler.postDelayed(this, delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs the first retry pass about 10 ms after start. A later startService call restarts
        // the one hourly loop instead of adding another.
        this.handler.removeCallbacks(this.uploadRunnable);
        this.handler.postDelayed(this.uploadRunnable, 10);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        //释放handler
        this.handler.removeCallbacks(this.uploadRunnable);
        this.handler = null;
        //释放runnable
        this.uploadRunnable = null;

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
