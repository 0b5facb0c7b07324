/*
 * Serializes any object to a JSON string with fastjson; HttpUtils uses it for its LogResp result.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils;

import com.alibaba.fastjson.JSON;

public class JSONUtil {
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
