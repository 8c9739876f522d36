/*
 * Calls the settings fetch thread's run method directly on the test thread, so the fetch has
 * finished before the helper reads what its callback collected. Tests check the parsed server
 * settings, that default settings are filled in only when requested, and that with no active
 * network the single result reported is null.
 */
package com.ss.android.framework.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFetchThreadTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Calling run() instead of start() makes the work synchronous, so results is complete when the
     * call returns. The helper requires exactly one callback per run, even when the result is
     * null.
     */
    private static SettingsFetchThread.SettingsResult fetch(boolean useDefault) {
        List<SettingsFetchThread.SettingsResult> results = new ArrayList<>();
        new SettingsFetchThread(RuntimeEnvironment.getApplication(), results::add, useDefault).run();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void fetchesServerSettings() {
        SettingsFetchThread.SettingsResult result = fetch(true);
        assertTrue(result.isDefault);
        assertEquals(25000, result.appSettings.optInt("ttnet_io_timeout"));
        // The -1 fallback applies only when the key is missing, so reading 0 shows net_sdk_type
        // came back in the default settings.
        assertEquals(0, result.defaultSettings.optInt("net_sdk_type", -1));
        assertTrue(result.serverTime > 0);
        assertNull(fetch(false).defaultSettings);
    }

    @Test
    public void noNetworkGivesNull() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the device look offline to the fetch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(fetch(false));
    }
}
