/*
 * Runs the app under Robolectric for a chosen time. It launches MainActivity on a device with a
 * fixed ANDROID_ID and starts the service the activity requested. It then keeps advancing the main
 * looper, printing each new MCSDK log line to standard output.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.gallano.ljxzh5.mcfx.nearme.mz.analysis.MCService;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * The app's start on Robolectric, the device's part only (README): not run by mvn test.
 * mvn test -Dtest=AppLauncher -Dseconds=N
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "launcher-device");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records started services, so the one requested during setup is built
        // and started by hand.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MCService.class, service).create().startCommand(0, 1);

        // Run length in seconds from the system property, 10 by default; -Dseconds=30 runs for
        // 30000 ms.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 10);
        int printed = 0;
        while (System.currentTimeMillis() < end) {
            // The real sleep gives HTTP threads time to answer; idleFor moves the looper clock 100
            // ms so delayed posts such as the splash run.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Logger.TAG);
            // printed counts lines already shown, so each log line prints once.
            for (; printed < logs.size(); printed++) {
                System.out.println("app: " + logs.get(printed).msg);
            }
        }
    }
}
