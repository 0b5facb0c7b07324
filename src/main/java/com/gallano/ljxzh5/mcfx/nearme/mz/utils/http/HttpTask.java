/*
 * Issues HTTP posts, with an optional loading dialog. Each call builds a fresh MCTask, passes it
 * this instance's dialog and starts it asynchronously, so several requests from one HttpTask share
 * one dialog. Form posts go through request, which unpacks the response envelope into MCCallback's
 * success, logic-error and network-error paths. JSON posts hand the raw response straight to a
 * plain Callback.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils.http;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallano.ljxzh5.mcfx.nearme.mz.bean.NormalResp;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.HttpUtils;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.LoadingBuilder;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.http.response.LogResp;

import java.util.HashMap;

public class HttpTask<T> {
    private Context context;
    private Dialog  dialog;

    public HttpTask(Context context,boolean show, boolean cancel) {
        this.context=context.getApplicationContext();
        if(show&&context!=null) {
             // With show false no dialog exists, and MCTask skips every dialog step because it
             // checks for null.
             dialog = LoadingBuilder.createDialog(context, "Loading...");
             dialog.setCancelable(cancel);
        }
    }

    public HttpTask(Context context,boolean cancel) {
        this(context, true, cancel);
    }

    public HttpTask(Context context) {
        this(context, true, false);
    }


    public void post(String url, HashMap<String, String> params, MCCallback callback) {
        request(HttpUtils.METHOD_POST,url, params, callback);
    }

	public void postJson(String url, String postBody, Callback callback) {
        requestJson(HttpUtils.METHOD_POST,url,postBody,callback);
    }




    private void requestJson(final String method,final String url, final String postBody,final Callback callback) {
        MCTask mcTask = new MCTask(method, url, postBody,callback, dialog);
        mcTask.asyncExecute();
    }

    private void request(final String method,final String url, final HashMap<String, String> params, final MCCallback callback) {
        MCTask mcTask = new MCTask(method, url, params, new Callback() {
            @Override
            public void callback(String jsonResp) {
                LogResp resp = JSON.parseObject(jsonResp, LogResp.class);
                // Status 200 goes on to parse the body; any other status goes to onNetError with
                // the status and error text.
                if (resp.isSucc()) {
                    try {
                        NormalResp normalResp = JSON.parseObject(resp.result, NormalResp.class);
                        // A ret of 0 means success, and only the data field is passed on:
                        // {"ret":0,"data":"x"} yields onSuccess("x", ""). Any other ret goes to
                        // onError with an empty message.
                        if (normalResp.getRet() == 0) {
							JSONObject json = JSONObject.parseObject(resp.result);
                            String data = json.getString("data");
                            callback.onSuccess(data,"");
                        } else {
                            callback.onError(normalResp.getRet(),"");
                        }
                    } catch (Exception e) {
                        // A failure to parse the result body is reported as a network error.
                        e.printStackTrace();
                        callback.onNetError(e.toString());
                    }
                } else {
                    callback.onNetError("http status:" + resp.httpStatus + ", error:" + resp.error);
                }
            }
        }, dialog);
        mcTask.asyncExecute();
    }

}
