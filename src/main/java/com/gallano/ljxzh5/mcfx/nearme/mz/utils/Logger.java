/*
 * Debug and error logging under the single tag MCSDK, which the tests and AppLauncher filter
 * ShadowLog by.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils;

import android.util.Log;

public class Logger {
    public static final String TAG = "MCSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
