/*
 * Base for background tasks taking String params and giving a String result; asyncExecute calls
 * execute() with no arguments, which uses AsyncTask's serial executor, and each instance can run
 * only once.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils.http;

import android.os.AsyncTask;

/**
 * 异步请求: doInBackground 在后台线程, 结果回到主线程
 */
public abstract class MCAsyncTask extends AsyncTask<String, Void, String> {
    public void asyncExecute() {
        execute();
    }
}
