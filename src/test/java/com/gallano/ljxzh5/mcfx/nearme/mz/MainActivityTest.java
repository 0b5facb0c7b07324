/*
 * Drives MainActivity under Robolectric against the test game server from ServerTestBase: launch
 * through splash to login, a successful and a refused login, the page's bridge calls and the image
 * picker round trip. Helpers launch to the login screen, tap login and wait for the MCWebView,
 * then reach its ShadowWebView. callPage invokes the "mch" bridge object by reflection as page
 * script would. Server-side step logs are checked with step(code), and waitFor awaits HTTP
 * answers, which arrive on other threads.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.gallano.ljxzh5.mcfx.nearme.mz.analysis.MCService;
import com.gallano.ljxzh5.mcfx.nearme.mz.view.MCLoginView;
import com.gallano.ljxzh5.mcfx.nearme.mz.view.MCWebView;
import com.gallano.ljxzh5.mcfx.nearme.mz.view.SplashView;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import channel.ChannelSdk;

public class MainActivityTest extends ServerTestBase {

    private static View content(MainActivity activity) {
        // The activity's top view, the one last passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchShowsLoginAfterSplash() throws Exception {
        // create() alone leaves the splash showing, and the service start is already recorded at
        // this point.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(content(activity) instanceof SplashView);
        assertEquals(MCService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Advancing 1000 ms runs the delayed SPLASH_MILLIS task, which shows the login view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(content(activity) instanceof MCLoginView);
        waitFor(() -> step(16000) != null && step(16009) != null);
        assertEquals("应用启动", step(16000).getString("step_name"));
        assertEquals("log_client_loss", step(16009).getString("log_type"));
    }

    /** Launches on a device with this ANDROID_ID (none when null) and waits for the login screen. */
    private MainActivity launchToLogin(String deviceId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // setup() runs create, start and resume; the next 1000 ms idle passes the splash.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return activity;
    }

    /** Taps login and waits for the game page: the android.webkit.WebView the X5 view falls back to. */
    private ShadowWebView login(MainActivity activity) throws Exception {
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> content(activity) instanceof MCWebView);
        return shadowOf((WebView) ((MCWebView) content(activity)).getView());
    }

    /** Calls the page's bridge as its JavaScript would. */
    private static void callPage(ShadowWebView page, String name, Object... args) throws Exception {
        Object mch = page.getJavascriptInterface("mch");
        // Every public method with that name is invoked with args, so the bridge must not overload
        // it; setAccessible covers a bridge class that is not public.
        for (Method method : mch.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(mch, args);
            }
        }
        // Runs work the bridge posted to the main thread, such as a view switch, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginOpensGameFromServerAnswer() throws Exception {
        ShadowWebView page = login(launchToLogin("device-1"));

        // The test server gives the first device "player1" and a game URL on the same base.
        assertEquals(app.getString(R.string.server_url) + "/game?account=player1", page.getLastLoadedUrl());
        waitFor(() -> step(16130) != null);
        assertNotNull(step(16800));
        assertNotNull(step(16109));
        assertEquals("player1", step(16110).getString("account_name"));
        assertEquals("player1", step(16130).getString("account_name"));
    }

    @Test
    public void refusedLoginKeepsLoginScreen() throws Exception {
        // A null ANDROID_ID sends no device_id, so the test server refuses the login with ret 1.
        MainActivity activity = launchToLogin(null);
        activity.findViewById(R.id.btn_login).performClick();

        waitFor(() -> step(16801) != null);
        assertTrue(content(activity) instanceof MCLoginView);
        // R.string.login_failed filled with retCode 1.
        assertEquals("Login failed (1)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageBridgeReachesActivity() throws Exception {
        MainActivity activity = launchToLogin("device-1");
        ShadowWebView page = login(activity);
        // Arguments in the order of pay's parameters; reflection unboxes 1 and 0L for buyAmount,
        // payType and createTime.
        Object[] order = {"app", "order-1", "uid", "gem", "Gems", "60 gems", "pack", 1, "6.00", "6.00", 0L, 1, "", "sign", "MD5"};

        callPage(page, "pay", order);
        // The stub answers UNPAID by default, which pay maps to payError.
        assertEquals("javascript:__payError()", page.getLastLoadedUrl());
        try {
            ChannelSdk.setPayAnswer(ChannelSdk.PayResult.PAID);
            callPage(page, "pay", order);
            assertEquals("javascript:__paySuccess()", page.getLastLoadedUrl());
            ChannelSdk.setPayAnswer(ChannelSdk.PayResult.CLOSED);
            callPage(page, "pay", order);
            assertEquals("javascript:__payClose()", page.getLastLoadedUrl());
        } finally {
            // The stub's answer is static, so it is reset for later tests.
            ChannelSdk.setPayAnswer(ChannelSdk.PayResult.UNPAID);
        }

        callPage(page, "report", "hero", "12", "s1");
        // The stub keeps the report as "roleName/level/serverName".
        assertEquals("hero/12/s1", ChannelSdk.reportedRole);

        int logouts = ChannelSdk.logoutCount;
        callPage(page, "logout", 1);
        assertTrue(content(activity) instanceof MCLoginView);
        assertEquals(logouts + 1, ChannelSdk.logoutCount);

        // Logs in again on a new page; showLoginPage returns to login without a channel logout, so
        // the count stays.
        callPage(login(activity), "showLoginPage");
        assertTrue(content(activity) instanceof MCLoginView);
        assertEquals(logouts + 1, ChannelSdk.logoutCount);
    }

    @Test
    public void imagePickReachesPage() throws Exception {
        MainActivity activity = launchToLogin("device-1");
        ShadowWebView page = login(activity);
        ShadowActivity shadowActivity = shadowOf(activity);
        List<Uri[]> picked = new ArrayList<>();
        // Collects each delivered value, null included.
        ValueCallback<Uri[]> input = picked::add;
        Uri image = Uri.parse("content://media/external/images/media/7");

        // The page's chooser starts an image pick for result; its answer comes back through
        // MainActivity.onActivityResult.
        page.getWebChromeClient().onShowFileChooser(null, input, null);
        ShadowActivity.IntentForResult pick = shadowActivity.getNextStartedActivityForResult();
        assertEquals(MCWebView.RESULT_LOAD_IMAGE, pick.requestCode);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowActivity.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        // A second pick, cancelled with no data, must still answer the callback, with null.
        page.getWebChromeClient().onShowFileChooser(null, input, null);
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(2, picked.size());
        assertEquals(image, picked.get(0)[0]);
        assertNull(picked.get(1));
    }
}
