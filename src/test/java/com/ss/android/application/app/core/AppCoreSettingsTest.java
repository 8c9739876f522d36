/*
 * Tests how AppCore loads settings and how AppSettings parses JSON. The first test waits out any
 * start-time fetch, registers a change listener, then loads settings twice: once online, where the
 * result is applied, counted and stored in SharedPreferences, and once with no active network,
 * where nothing changes. The second test calls AppSettings.parse directly. Present keys set their
 * fields, explicit nulls become null, missing keys keep their initializers, a null object gives
 * the defaults, and a value of the wrong type throws.
 */
package com.ss.android.application.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.ss.android.framework.setting.SettingsFetchThread;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppCoreSettingsTest {
    @Test
    public void fetchedSettingsAreAppliedAndStoredAndKeptOnFailure() throws Exception {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        AppCore core = AppCore.getInstance();
        AtomicInteger changes = new AtomicInteger();
        // the start's own fetch (bootHelper, once per process: maybe an earlier test's) lands first
        java.lang.reflect.Field booted = AppCore.BootHelper.class.getDeclaredField("started");
        booted.setAccessible(true);
        // Loops until the boot helper has started and no SettingsFetchThread is alive, or 20
        // seconds pass, draining the main looper every 20 ms. This keeps the start's fetch from
        // counting as a change for the listener added below.
        for (long end = System.currentTimeMillis() + 20000; (!(Boolean) booted.get(core.bootHelper) || Thread.getAllStackTraces().keySet()
                .stream().anyMatch(t -> t instanceof SettingsFetchThread)) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more drain delivers anything the last fetch posted before the listener is
        // registered.
        shadowOf(Looper.getMainLooper()).idle();
        core.addSettingsListener(changes::incrementAndGet);

        // join waits for the fetch to finish, and the drain then delivers the listener call posted
        // to the main looper. Exactly one change must arrive, with an I/O timeout of 25000.
        core.loadSettings(app).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes.get());
        assertEquals(Integer.valueOf(25000), core.getAppSettings().mTTNetIOTimeOut);
        // The fetched settings are stored as JSON under "app_settings" in the "app_setting"
        // preferences, and the stored text must include the timeout value.
        String stored = app.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getString("app_settings", "");
        assertTrue(stored.contains("\"ttnet_io_timeout\":25000"));

        // With no active network the second load fails. The change count stays at 1, and both the
        // applied settings and the stored string stay as they were.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        core.loadSettings(app).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes.get());
        assertEquals(Integer.valueOf(25000), core.getAppSettings().mTTNetIOTimeOut);
        assertEquals(stored, app.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getString("app_settings", ""));
    }

    @Test
    public void parseKeepsInitializersOfMissingKeysAndRejectsWrongTypes() throws Exception {
        // ttnet_io_timeout is present and becomes 1, while the explicit null clears
        // shareApkToggle. fontSize keeps its initializer of 16 and
        // requestContactPermissionMinLaunchTimes keeps Integer.MAX_VALUE.
        AppSettings settings = AppSettings.parse(new JSONObject("{\"ttnet_io_timeout\":1,\"apk_share_toggle\":null}"));
        assertEquals(Integer.valueOf(1), settings.mTTNetIOTimeOut);
        assertNull(settings.shareApkToggle);
        assertEquals(16, settings.fontSetting.fontSize);
        assertEquals(Integer.MAX_VALUE, settings.requestContactPermissionMinLaunchTimes);
        // Parsing null yields an object whose shareApkToggle is its default, Boolean.TRUE.
        assertEquals(Boolean.TRUE, AppSettings.parse(null).shareApkToggle);
        try {
            // A string where an integer belongs must throw JsonSyntaxException. If parse returns
            // normally, the AssertionError on the next line fails the test.
            AppSettings.parse(new JSONObject("{\"ttnet_io_timeout\":\"x\"}"));
            throw new AssertionError();
        } catch (JsonSyntaxException expected) {
        }
    }
}
