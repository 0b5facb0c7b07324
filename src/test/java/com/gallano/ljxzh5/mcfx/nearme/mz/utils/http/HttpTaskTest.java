/*
 * Checks how HttpTask's post picks a callback from the test server's login answers: onSuccess with
 * the data object for ret 0, onError with the ret code otherwise, and onNetError when no server is
 * listening.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.gallano.ljxzh5.mcfx.nearme.mz.ServerTestBase;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.RequestBuilder;

import org.junit.Test;

import java.util.HashMap;

public class HttpTaskTest extends ServerTestBase {

    /** Sends the login request and gives the callback that answered, with its value. */
    private String post(HashMap<String, String> params) throws Exception {
        // A one-element array, so the anonymous callback can hand its answer back.
        String[] answer = new String[1];
        new HttpTask(app, false, false).post(RequestBuilder.getLoginURL(), params, new MCCallback() {
            @Override
            public void onSuccess(String data, String encryptData) {
                answer[0] = "success " + data;
            }

            @Override
            public void onError(int retCode, String retMsg) {
                answer[0] = "error " + retCode;
            }

            @Override
            public void onNetError(String tips) {
                answer[0] = "net " + tips;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void postAnswersByRetAndHttpStatus() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", "device-1");
        String success = post(params);
        assertTrue(success, success.startsWith("success "));
        // substring(8) drops the "success " prefix, leaving the data JSON.
        assertEquals("player1", JSON.parseObject(success.substring(8)).getString("account_name"));

        // No device_id makes the test server answer ret 1.
        assertEquals("error 1", post(new HashMap<>()));

        server.stop();
        String net = post(params);
        // With the server stopped the connection is refused, so no HTTP status arrives and tips
        // reports 0 with the exception.
        assertTrue(net, net.startsWith("net http status:0, error:java.net.ConnectException"));
    }
}
