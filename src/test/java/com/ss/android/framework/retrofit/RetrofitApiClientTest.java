/*
 * Runs the Retrofit client, the form-post adapter and the app-log sender against one local
 * backend, which is kept in a static field. The backend's state map records each app-log post and
 * can be seeded so that posts for a given event fail. The tests cover settings GETs on both
 * routes, the status carried by HTTP errors, statistic events arriving in the log, retry counting
 * and giving up, and the common query params added by the installed interceptors. Log checks go
 * through appLog, which filters the recorded posts by event name.
 */
package com.ss.android.framework.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Pair;

import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.ttnet_wrapper.TTNetManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.setting.SettingsUrls;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.utils.NetworkErrorHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.routes.NetworkRoutes;

@RunWith(RobolectricTestRunner.class)
public class RetrofitApiClientTest {
    /**
     * Kept so that tests can read the backend's state map and seed it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    /** The app log posts received whose body has this event name. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> appLog(String event) {
        // Entries whose body has no event field are skipped, so posts of other shapes never break
        // the filter. Matches keep the order in which they were recorded, so get(0) returns the
        // earliest one.
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : (List<JsonObject>) server.state.get(NetworkRoutes.APP_LOG)) {
            JsonElement name = e.getAsJsonObject("body").get("event");
            if (name != null && event.equals(name.getAsString())) {
                found.add(e);
            }
        }
        return found;
    }

    @Test
    public void getsFromTheStandInOnBothRoutes() throws Exception {
        // The API host must be on loopback, so every request in this class goes to the local
        // backend.
        assertTrue(ApiPaths.API_HOST.startsWith("http://127.0.0.1:"));
        // The primary and secondary routes for the same settings URL must both return a success
        // message and ttnet_io_timeout 25000.
        for (boolean secondary : new boolean[] {false, true}) {
            JsonObject reply = JsonParser.parseString(
                    RetrofitApiClient.getInstance().get(SettingsUrls.SETTINGS_API, secondary)).getAsJsonObject();
            assertEquals("success", reply.get("message").getAsString());
            assertEquals(25000, reply.getAsJsonObject("data").getAsJsonObject("app").get("ttnet_io_timeout").getAsInt());
        }
    }

    @Test
    public void httpErrorsCarryTheirStatus() throws Exception {
        try {
            // A 404 from a plain GET surfaces as an exception that the error helper recognises as
            // an HTTP error and reads the status from. The form post throws CommonHttpException
            // carrying the code. The fail() after each call makes sure the call really threw.
            RetrofitApiClient.getInstance().get(ApiPaths.buildUrl("/image/missing.png"));
            fail();
        } catch (Exception e) {
            assertTrue(NetworkErrorHelper.isHttpError(e));
            assertEquals(404, NetworkErrorHelper.getStatusCode(e));
        }
        try {
            new RetrofitNetworkAdapter().postForm(ApiPaths.buildUrl("/image/missing.png"),
                    Collections.singletonList(new Pair<>("a", "b")), null, null);
            fail();
        } catch (CommonHttpException e) {
            assertEquals(404, e.getResponseCode());
        }
        // A HEAD request on an existing image must return without throwing, and any exception
        // would fail the test.
        RetrofitApiClient.getInstance().headWithoutParam(ApiPaths.buildUrl("/image/sample.png"));
    }

    @Test
    public void statisticEventsReachTheAppLog() throws Exception {
        StatisticManager.sendEvent(new StatEvent());
        // Delivery is asynchronous, so the log is polled every 20 ms for up to 20 seconds. The
        // get(0) below throws if nothing arrived in that time.
        long end = System.currentTimeMillis() + 20000;
        while (appLog("StatEvent").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JsonObject log = appLog("StatEvent").get(0);
        assertEquals("news", log.getAsJsonObject("body").getAsJsonObject("params").get("category").getAsString());
        // No failures were seeded for this event, and its logged retry_count is JSON null.
        assertTrue(log.get("retry_count").isJsonNull());
    }

    /**
     * The field becomes the event's params, which is why category "news" is expected under
     * body.params.
     */
    static class StatEvent {
        String category = "news";
    }

    @Test
    public void appLogRetriesWithTheirCountThenGivesUp() {
        // With 2 failures seeded, the third attempt succeeds and logs retry_count "2". With 3
        // failures seeded, the post returns false and nothing is logged. Together these show the
        // sender makes at most three attempts.
        server.state.put(NetworkRoutes.APP_LOG_FAILURES + ":retried", 2);
        assertTrue(AppLogSender.post("{\"event\":\"retried\"}"));
        assertEquals("2", appLog("retried").get(0).get("retry_count").getAsString());
        server.state.put(NetworkRoutes.APP_LOG_FAILURES + ":dropped", 3);
        assertFalse(AppLogSender.post("{\"event\":\"dropped\"}"));
        assertTrue(appLog("dropped").isEmpty());
    }

    @Test
    public void installedInterceptorsAddTheCommonParams() {
        // Installs both the default and the network-layer interceptor lists. After that, a plain
        // app-log post arrives with device_platform=android in its query string.
        TTNetManager.getInstance().getInterceptorUpdater().update(RetrofitInterceptors.defaultInterceptors(),
                RetrofitInterceptors.ttnetInterceptors());
        assertTrue(AppLogSender.post("{\"event\":\"intercepted\"}"));
        assertEquals("android", appLog("intercepted").get(0).getAsJsonObject("query").get("device_platform").getAsString());
    }
}
