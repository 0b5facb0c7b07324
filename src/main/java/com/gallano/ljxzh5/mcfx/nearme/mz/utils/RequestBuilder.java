package com.gallano.ljxzh5.mcfx.nearme.mz.utils;

import com.gallano.ljxzh5.mcfx.nearme.mz.AppStaticData;
import com.gallano.ljxzh5.mcfx.nearme.mz.R;

/**
 * 请求地址, 服务器地址取自 R.string.server_url
 */
public class RequestBuilder {

    private static String getServerURL() {
        // Needs AppStaticData's context set first; otherwise this throws NullPointerException.
        return AppStaticData.getInstance().context.getString(R.string.server_url);
    }

    public static String getLogURL() {
        return getServerURL() + "/log";
    }

    public static String getLoginURL() {
        return getServerURL() + "/login";
    }
}
