/*
 * Three outcomes of a form request: success data, a server logic error code, or a transport
 * failure.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils.http;

public interface MCCallback {
    //正常回调
    void onSuccess(String data,String encryptData);

    /**
     * 逻辑错误回调
     * 从response中返回的错误码和msg
     */
    void onError(int retCode, String retMsg);

    /**
     * 网络错误回调
     */
    void onNetError(String tips);
}
