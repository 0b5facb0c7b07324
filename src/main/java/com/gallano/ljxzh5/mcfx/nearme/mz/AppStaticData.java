/*
 * Lazily created process-wide holder whose context field MainActivity sets in onCreate, so
 * RequestBuilder can read the server URL resource.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz;

import android.content.Context;

/**
 * 全局数据, 启动的Activity设置context
 */
public class AppStaticData {
    private static AppStaticData instance;

    public Context context;

    public static AppStaticData getInstance() {
        if (instance == null) {
            instance = new AppStaticData();
        }
        return instance;
    }
}
