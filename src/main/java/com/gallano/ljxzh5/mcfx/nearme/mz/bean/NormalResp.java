/*
 * Maps only the ret code of a reply; the test server sends 0 for success and 1 for a refused
 * login.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.bean;

/**
 * 服务器返回结构 {ret, data}
 */
public class NormalResp {
    public int ret;

    public int getRet() {
        return ret;
    }
}
