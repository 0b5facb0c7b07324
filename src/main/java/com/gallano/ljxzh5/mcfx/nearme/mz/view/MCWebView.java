/*
 * A WebView on the com.tencent.smtt engine that hosts a page and links it to the hosting Activity.
 * The page calls native code through the JSBridge object exposed as "mch", and each bridge call is
 * replayed on the UI thread against the activity cast to JsUIListener. Results flow back the other
 * way: the pay, share and token methods queue a javascript: URL that calls a page function. Login
 * results go out through OnFinishListener as a JSON string. Image picks for file inputs start an
 * activity for result, and the pending callback waits in a static field.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.gallano.ljxzh5.mcfx.nearme.mz.utils.BitmapUtils;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.Logger;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class MCWebView extends WebView  {
    /**
     * Request code used when the image picker is launched, so the activity result can be matched
     * to it.
     */
    public static final int RESULT_LOAD_IMAGE = 100;
    /**
     * These hold the callbacks from the older openFileChooser path (a single Uri) and the newer
     * onShowFileChooser path (a Uri array). They are public and static so code outside the view
     * can complete them. Each new chooser call overwrites the previous callback.
     */
    public static ValueCallback valueCallback;
    public static ValueCallback valueCallbackV5;
    private Activity activity;
    private OnFinishListener mListn;

    public MCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an Activity, or this cast throws ClassCastException; both the bridge
        // and the image picker use it.
        activity = (Activity) context;
        initView();
    }

    public MCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }

    public MCWebView(Context context) {
        super(context);
        activity = (Activity) context;
        initView();
    }


    public void setOnFinishListener(OnFinishListener mListn) {
        this.mListn = mListn;
    }


    /**
     * Without a listener the result is dropped. Given token "t", isNew "1" and type "2", the
     * listener receives a JSON object holding those values under the keys token, isNew and type.
     */
    public void onLoginSuccess(String token, String isNew, String type) {
        if (mListn != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("token", token);
                json.put("isNew", isNew);
                json.put("type", type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mListn.finish(json.toString());
        }
    }


    private void initView() {
        setWebChromeClient(new MCWebChromeClient());
        setWebViewClient(new MCWebViewClient());


        WebSettings webSettings = this.getSettings();
        webSettings.setSupportZoom(false);
        // Content access is set only on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 对于3.0sdk以上版本的处理
            webSettings.setAllowContentAccess(true);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        this.setFadingEdgeLength(0);
        // Page scripts reach the bridge as window.mch, and only methods annotated
        // @JavascriptInterface can be called.
        this.addJavascriptInterface(new JSBridge(activity), "mch");

    }

    /**
     * The script call is queued through post so it runs on the view's thread whatever thread calls
     * this. The other result methods below follow the same pattern.
     */
    public void paySuccess() {
        this.post(new Runnable() {
            @Override
            public void run() {
                MCWebView.this.loadUrl("javascript:__paySuccess()");
            }
        });
    }

    public void payError() {
        this.post(new Runnable() {
            @Override
            public void run() {
                MCWebView.this.loadUrl("javascript:__payError()");
            }
        });
    }

    public void payClose() {
        this.post(new Runnable() {
            @Override
            public void run() {
                MCWebView.this.loadUrl("javascript:__payClose()");
            }
        });
    }

    public void shareSucc() {
        this.post(new Runnable() {
            @Override
            public void run() {
                MCWebView.this.loadUrl("javascript:shareSucc()");
            }
        });
    }


    public void shareFail() {
        this.post(new Runnable() {
            @Override
            public void run() {
                MCWebView.this.loadUrl("javascript:shareFail()");
            }
        });
    }

    /**
     * The token and expiry are spliced into the script: token abc with expire 3600 gives
     * javascript:refreshSucc('abc',3600).
     */
    public void refreshTokenSucc(final String newtoken, final long expire) {
        this.post(new Runnable() {
            @Override
            public void run() {
                MCWebView.this.loadUrl("javascript:refreshSucc('" + newtoken + "'," + expire + ")");
            }
        });
    }

    public void refreshTokenFail() {
        this.post(new Runnable() {
            @Override
            public void run() {
                MCWebView.this.loadUrl("javascript:refreshFail()");
            }
        });
    }

    /**
     * The hosting Activity must implement this contract, because each JSBridge method casts the
     * activity to it.
     */
    public interface JsUIListener {
        void pay(String appId, String cpOrderId, String uid, String productId, String productSubject, String productBody, String productUnit, int buyAmount, String productPerPrice,
                        String totalPrice, long createTime, int payType, String userInfo, String sign, String signType);
        void logout(int type);
        void logoutWithoutReq();
        void report(String roleName, String level, String serverName);

    }

    /**
     * Page scripts call this object off the UI thread, so each method moves to the UI thread with
     * runOnUiThread before calling the activity.
     */
    private class JSBridge {
        private Activity activity;

        public JSBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void logout(final int type) {
            Logger.e("MeiZu logout");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((JsUIListener) activity).logout(type);
                }
            });
        }

        @JavascriptInterface
        public void showLoginPage() {
            // The page's request to show the login page maps to logoutWithoutReq on the activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((JsUIListener) activity).logoutWithoutReq();
                }
            });
        }

        @JavascriptInterface
        public void pay(final String appId, final String cpOrderId, final String uid, final String productId, final String productSubject, final String productBody,
                        final String productUnit, final int buyAmount, final String productPerPrice, final String totalPrice, final long createTime, final int payType,
                        final String userInfo, final String sign, final String signType) {
            Logger.e("MeiZu Pay");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((JsUIListener) activity).pay(appId, cpOrderId, uid, productId, productSubject, productBody, productUnit, buyAmount, productPerPrice, totalPrice, createTime, payType, userInfo, sign, signType);
                }
            });
        }

        @JavascriptInterface
        public void report(final String roleName, final String level, final String serverName) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((JsUIListener) activity).report(roleName, level, serverName);
                }
            });
        }
    }

    public interface OnFinishListener {
        void finish(String msg);
    }

    /**
     * The page lifecycle hooks only defer to the base class.
     */
    private class MCWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


    }


    private class MCWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            return super.onJsAlert(webView, url, message, result);

        }

        /**
         * Returning true tells the engine that this view will deliver the chosen files to
         * filePathCallback later.
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            valueCallbackV5 = filePathCallback;
            chooseImage();
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            valueCallback = filePathCallback;
            chooseImage();
        }

        /**
         * These overloads take fewer parameters; each one stores the callback and opens the same
         * picker.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            valueCallback = filePathCallback;
            chooseImage();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            valueCallback = filePathCallback;
            chooseImage();
        }

        private void chooseImage() {
            // A permission check from BitmapUtils runs before the gallery picker is started.
            BitmapUtils.checkAndRequestPermissionAbove23(activity);

            // ACTION_PICK on external image media opens the gallery, and the picked image comes
            // back to the activity under RESULT_LOAD_IMAGE.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, RESULT_LOAD_IMAGE);
        }
    }
}
