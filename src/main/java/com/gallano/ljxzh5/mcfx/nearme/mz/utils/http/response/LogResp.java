/*
 * Holds one HTTP response: headers, status code, body text and error message. Success means status
 * 200.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils.http.response;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应结构
 */
public class LogResp {
    public Map<String, String> headers = new HashMap<String, String>();
    public int httpStatus;
    public String result;
    //错误信息
    public String error;

    public Boolean isSucc() {
        return httpStatus == 200;
    }
}
