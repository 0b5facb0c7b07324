/*
 * Drives the app's screens. A splash shows for one second, then a login screen whose button posts
 * the device's ANDROID_ID to the login URL; on success an MCWebView loads the URL from the answer.
 * As the page's bridge listener it forwards payment, logout and role reports to ChannelSdk and
 * sends payment results back to the current page. The webView field is set on each successful
 * login and cleared whenever the login screen is shown.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gallano.ljxzh5.mcfx.nearme.mz.analysis.Analysis;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.RequestBuilder;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.http.HttpTask;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.http.MCCallback;
import com.gallano.ljxzh5.mcfx.nearme.mz.view.MCLoginView;
import com.gallano.ljxzh5.mcfx.nearme.mz.view.MCWebView;
import com.gallano.ljxzh5.mcfx.nearme.mz.view.SplashView;

import java.util.HashMap;

import channel.ChannelSdk;

public class MainActivity extends Activity implements MCWebView.JsUIListener {
    /**
     * SplashView 的logo淡入时长
     */
    private static final int SPLASH_MILLIS = 1000;

    private MCWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because RequestBuilder builds every URL from this context and would fail with
        // a null one.
        AppStaticData.getInstance().context = this;
        Analysis.getInstance().init();
        Analysis.getInstance().setup();

        setContentView(new SplashView(this));
        // Handler() binds to the main looper here, so after SPLASH_MILLIS the SDK is initialised
        // and the login view replaces the splash on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Analysis.getInstance().initSDK();
                showLoginView();
            }
        }, SPLASH_MILLIS);
    }

    private void showLoginView() {
        MCLoginView loginView = new MCLoginView(this);
        loginView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        setContentView(loginView);
        // Clearing the page makes late payment results in pay() return early instead of reaching a
        // page that is no longer shown.
        webView = null;
    }

    private void login() {
        Analysis.getInstance().startSDKLogin();

        HashMap<String, String> params = new HashMap<>();
        // With no ANDROID_ID this is null; in the tests such a login is refused with ret 1 and
        // shown as "Login failed (1)".
        params.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        new HttpTask(this).post(RequestBuilder.getLoginURL(), params, new MCCallback() {
            @Override
            public void onSuccess(String data, String encryptData) {
                // data is the answer's data object; the test server sends e.g.
                // {"account_name":"player1","url":".../game?account=player1"}.
                JSONObject json = JSONObject.parseObject(data);
                String account_name = json.getString("account_name");
                Analysis.getInstance().SDKLoginSucc(account_name);
                Analysis.getInstance().loadGameURL(account_name);

                // A new page for each login; keeping it in the field lets pay results and logouts
                // reach it.
                webView = new MCWebView(MainActivity.this);
                setContentView(webView);
                webView.loadUrl(json.getString("url"));
            }

            @Override
            public void onError(int retCode, String retMsg) {
                Analysis.getInstance().SDKLoginFailure();
                // The login_failed string is filled with the ret code.
                Toast.makeText(MainActivity.this, getString(R.string.login_failed, retCode), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetError(String tips) {
                // tips comes from HttpTask, e.g. "http status:0,
                // error:java.net.ConnectException..." when no server answers.
                Toast.makeText(MainActivity.this, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void pay(String appId, String cpOrderId, String uid, String productId, String productSubject, String productBody, String productUnit, int buyAmount, String productPerPrice,
                    String totalPrice, long createTime, int payType, String userInfo, String sign, String signType) {
        // Only the order id, product id and total price go to the channel; PAID maps to
        // paySuccess, CLOSED to payClose and any other result to payError.
        ChannelSdk.pay(cpOrderId, productId, totalPrice, new ChannelSdk.PayListener() {
            @Override
            public void onPayResult(ChannelSdk.PayResult result) {
                if (webView == null) {
                    return;
                }
                if (result == ChannelSdk.PayResult.PAID) {
                    webView.paySuccess();
                } else if (result == ChannelSdk.PayResult.CLOSED) {
                    webView.payClose();
                } else {
                    webView.payError();
                }
            }
        });
    }

    @Override
    public void logout(int type) {
        // Leaves the channel account before returning to login; logoutWithoutReq returns without
        // telling the channel.
        ChannelSdk.logout();
        showLoginView();
    }

    @Override
    public void logoutWithoutReq() {
        showLoginView();
    }

    @Override
    public void report(String roleName, String level, String serverName) {
        ChannelSdk.report(roleName, level, serverName);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != MCWebView.RESULT_LOAD_IMAGE) {
            return;
        }
        // A cancelled pick, or one without data, gives null, which is still delivered so the
        // page's chooser gets its answer.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // The Uri[] callback takes priority over the single-Uri one; each is cleared after use so
        // a later result does not reach an old callback.
        if (MCWebView.valueCallbackV5 != null) {
            MCWebView.valueCallbackV5.onReceiveValue(uri == null ? null : new Uri[]{uri});
            MCWebView.valueCallbackV5 = null;
        } else if (MCWebView.valueCallback != null) {
            MCWebView.valueCallback.onReceiveValue(uri);
            MCWebView.valueCallback = null;
        }
    }
}
