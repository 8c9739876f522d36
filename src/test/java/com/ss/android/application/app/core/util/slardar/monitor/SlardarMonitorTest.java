/*
 * Waits for the monitor to store the backend's settings in the slardar_settings preferences and
 * checks the stored sample rate. It then reports an app state change and waits for the monitor to
 * leave the foreground state.
 */
package com.ss.android.application.app.core.util.slardar.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.bytedance.framwork.core.monitor.MonitorState;
import com.ss.android.framework.page.AppForegroundMonitor;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlardarMonitorTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void monitorKeepsTheServersSettingsAndFollowsTheAppGoingToBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("slardar_settings", 0);
        // Polls up to 20 seconds (400 × 50 ms) for the settings to be written under that key.
        for (int i = 0; i < 400 && !prefs.contains("settings"); i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.getString("settings", ""), prefs.getString("settings", "").contains("\"sample_rate\":0.1"));

        // After this call, the loop waits up to 15 seconds (750 × 20 ms) for MonitorState to
        // report that the app is not in the foreground.
        AppForegroundMonitor.getInstance().onAppStateChanged(true, "MainPage");
        for (int i = 0; i < 750 && MonitorState.isForeground(); i++) {
            Thread.sleep(20);
        }
        assertFalse(MonitorState.isForeground());
    }
}
