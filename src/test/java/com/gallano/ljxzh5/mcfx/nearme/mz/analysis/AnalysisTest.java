/*
 * Checks step logging from Analysis against the test server. A setup step reaches the server, and
 * a failed post is kept in "error_db" and retried by uploadOldLogs or MCService. A kept log is
 * dropped once its retry count passes five, and a service started twice keeps one hourly loop.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.gallano.ljxzh5.mcfx.nearme.mz.ServerTestBase;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.DBUtil;
import com.gallano.ljxzh5.mcfx.nearme.mz.utils.Logger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class AnalysisTest extends ServerTestBase {
    private static final String SETUP = LogConst.SETUP_STEP_NAME;

    /**
     * Retry count of the kept setup log, 0 when none is stored.
     */
    private int errorCount() {
        return DBUtil.getInteger(app, "error_count_db", SETUP);
    }

    /** Posts the setup step with the server stopped and waits until it is kept. */
    private void failSetupStep() throws Exception {
        // With the server down the setup post fails, and the log is kept under its step name.
        server.stop();
        Analysis.getInstance().init();
        Analysis.getInstance().setup();
        waitFor(() -> DBUtil.getString(app, "error_db", SETUP) != null);
    }

    @Test
    public void stepLogReachesServer() throws Exception {
        Analysis.getInstance().init();
        Analysis.getInstance().setup();

        waitFor(() -> step(16000) != null);
        JSONObject step = step(16000);
        assertEquals("log_client_loss", step.getString("log_type"));
        assertEquals(SETUP, step.getString("step_name"));
        // time_diff counts milliseconds since init, so here it must be well under a minute.
        assertTrue(step.getIntValue("time_diff") < 60000);
    }

    @Test
    public void failedLogIsKeptCountedAndSentByService() throws Exception {
        failSetupStep();
        assertEquals(0, errorCount());
        // The retry still fails, raising the count from 0 to 1.
        Analysis.getInstance().uploadOldLogs();
        waitFor(() -> errorCount() == 1);

        server = startServer();
        Robolectric.buildService(MCService.class).create().startCommand(0, 1);
        // Lets the service's first pass run; its upload then succeeds against the restarted
        // server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // A successful retry removes the kept log and clears its count.
        waitFor(() -> DBUtil.getString(app, "error_db", SETUP) == null);
        assertEquals(SETUP, step(16000).getString("step_name"));
        assertEquals(0, errorCount());
    }

    @Test
    public void logIsDroppedOnceCountIsOverFive() throws Exception {
        failSetupStep();
        // From count 5 one more failed retry gives 6; the next call then drops the log and its
        // count at once, as the asserts after it need no wait.
        DBUtil.setInteger(app, "error_count_db", SETUP, 5);
        Analysis.getInstance().uploadOldLogs();
        waitFor(() -> errorCount() == 6);

        Analysis.getInstance().uploadOldLogs();
        assertNull(DBUtil.getString(app, "error_db", SETUP));
        assertEquals(0, errorCount());
    }

    @Test
    public void serviceStartedTwiceKeepsOneHourlyLoop() {
        ServiceController<MCService> service = Robolectric.buildService(MCService.class).create();
        service.startCommand(0, 1);
        service.startCommand(0, 2);

        // Over one hour and 10 ms one loop runs its body twice, at start and after an hour; a
        // second loop would double the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10).plusHours(1));
        long passes = ShadowLog.getLogsForTag(Logger.TAG).stream()
                .filter(log -> log.msg.equals("Log MCService Runnable")).count();
        assertEquals(2, passes);
    }
}
