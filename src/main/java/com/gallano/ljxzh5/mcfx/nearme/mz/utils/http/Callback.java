/*
 * Single-method listener that receives a request's raw response string.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils.http;

public interface Callback {
    void callback(String jsonResp);
}
