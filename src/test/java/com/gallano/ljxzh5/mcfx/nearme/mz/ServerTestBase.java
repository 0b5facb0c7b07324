package com.gallano.ljxzh5.mcfx.nearme.mz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallano.ljxzh5.mcfx.nearme.mz.analysis.Analysis;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.GameServer;

/** Each test gets a new Analysis singleton on its own application, and the game server replacement on the setting's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected Application app;
    protected GameServer server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the Analysis singleton so state does not carry over from the last test. The field
        // name must match Analysis.
        Field instance = Analysis.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // RequestBuilder needs a context before any activity exists.
        AppStaticData.getInstance().context = app;
        server = startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected GameServer startServer() throws Exception {
        // The port is taken from server_url, e.g. 8765, so the app and the server agree.
        return new GameServer(Uri.parse(app.getString(R.string.server_url)).getPort());
    }

    /** Runs the main looper until the condition holds: HTTP calls answer on their own threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 × 10 ms, about 4 s, then the assert below fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The body (logs[0]) of the step log with this code that the server received, with its headers' log_type. */
    protected JSONObject step(int code) {
        for (String log : server.logs) {
            JSONObject json = JSON.parseObject(log);
            // Only logs[0] is checked, and the first match wins. Later logs with the same code are
            // ignored.
            JSONObject step = json.getJSONArray("logs").getJSONObject(0);
            if (step.getIntValue("step") == code) {
                // Copies log_type into the returned body so tests can read both from one object.
                step.put("log_type", json.getJSONObject("headers").getString("log_type"));
                return step;
            }
        }
        return null;
    }
}
