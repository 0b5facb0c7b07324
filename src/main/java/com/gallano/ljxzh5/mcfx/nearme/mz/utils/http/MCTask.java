/*
 * Runs one HTTP request on MCAsyncTask, with an optional loading dialog. The pre-execute hook
 * shows the dialog and the background hook performs a GET, a JSON POST or a form POST. The
 * post-execute hook then dismisses the dialog and passes the response string to the Callback. Only
 * the JSON constructor sets postBody, so the constructor chosen decides the POST kind.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils.http;

import android.app.Dialog;

import com.gallano.ljxzh5.mcfx.nearme.mz.utils.HttpUtils;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.Logger;

import java.util.HashMap;

public class MCTask extends MCAsyncTask {

    private String url;
    private HashMap<String,String> params;
    private Dialog dialog;
    private Callback callback;
    private String postBody;
    private String method;

    public MCTask(String method,String url,String postBody,Callback callback, Dialog dialog){
        this.url=url;
        this.postBody=postBody;
        this.dialog=dialog;
        this.callback=callback;
        this.method=method;
    }

    public MCTask(String method,String url, HashMap<String,String> params, Callback callback, Dialog dialog) {
        this.url=url;
        this.params=params;
        this.dialog=dialog;
        this.callback=callback;
        this.method=method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if(dialog!=null){
                // Dismissing a dialog already on screen and then showing it again restarts it
                // cleanly.
                if(dialog.isShowing())
                    dialog.dismiss();
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(dialog!=null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            // Once the field is cleared, this task never touches the dialog again.
            dialog=null;
        }
        Logger.d("post方式请求，resp ---> " + result);
        callback.callback(result);
    }

    @Override
    protected String doInBackground(String... s) {
        if(HttpUtils.METHOD_GET.equals(method)){
            return HttpUtils.get(url);
        }else{
            // A non-null postBody selects the JSON post; otherwise params are sent as a form.
            if(postBody!=null)
                return HttpUtils.postJson(url, postBody);
            else
                return HttpUtils.post(url, params);
        }
    }

}
