/*
 * Launches the splash activity through a launcher intent, sends it to the background, then polls
 * the in-process backend's app-log store until the enter, stay and exit events arrive, and checks
 * their fields. It then brings the same activity back to the front and polls again for the
 * back-to-front record. The app posts its log entries off the test thread, so every check here
 * waits by polling with short sleeps instead of reading once.
 */
package com.ss.android.article.pagenewark.lifecycle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ss.android.article.pagenewark.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import backend.routes.NetworkRoutes;

@RunWith(RobolectricTestRunner.class)
public class PageStayTrackerTest {
    /** The Application's tracker logs entering the app, the page's stay and leaving it to the backend's app log. */
    @Test
    @SuppressWarnings("unchecked")
    public void openingAndLeavingTheAppReachesTheAppLog() throws Exception {
        BackendServer server = BackendServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        splash.pause().stop();
        // Runs main-thread tasks due within the next 900 ms of looper time, so work queued by the
        // pause and stop can execute and post its events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        String log = "";
        // Polls up to 1000 times at 20 ms each (about 20 s) until both the exit and the stay event
        // appear. The log is rebuilt from every entry's body, one per line, so the assertions
        // below and their failure messages see the whole list.
        for (int i = 0; i < 1000 && !(log.contains("\"app_exit\"") && log.contains("\"event\":\"page_stay\"")); i++) {
            Thread.sleep(20);
            log = "";
            for (JsonObject e : (List<JsonObject>) server.state.get(NetworkRoutes.APP_LOG)) {
                log += e.getAsJsonObject("body") + "\n";
            }
        }
        assertTrue(log, log.contains("\"event\":\"app_enter\"") && log.contains("\"enter_page\":\"SplashActivity\""));
        assertTrue(log, log.contains("\"event\":\"page_stay\"") && log.contains("\"page\":\"SplashActivity\""));
        assertTrue(log, log.contains("\"exit_page\":\"SplashActivity\""));

        // back from the background: the interstitial helper registered at start logs the stay away
        splash.start().resume();
        // Here the log is the store's own string form rather than just the bodies, so the marker
        // matches anywhere in an entry.
        for (int i = 0; i < 1000 && !log.contains("backswitchfront_state"); i++) {
            Thread.sleep(20);
            log = server.state.get(NetworkRoutes.APP_LOG).toString();
        }
        assertTrue(log, log.contains("backswitchfront_state"));
    }
}
