/*
 * Checks that debug toggles on the settings manager are always stored but take effect only while
 * AppConfig.IS_DEBUG is true. The test flips that static flag itself, and the @After hook resets
 * it to false so later tests in the process don't run in debug mode.
 */
package com.ss.android.framework.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.AppContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    @After
    public void tearDown() {
        AppConfig.IS_DEBUG = false;
    }

    @Test
    public void debugTogglesAreStoredAlwaysButHonouredOnlyInDebugBuilds() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SettingsManager settings = SettingsManager.getInstance();
        settings.setUseHttp(true);
        settings.setShowAdProviderId(true);
        // With the flag off, use-http reads false even though it was set, and the net SDK type
        // reads -1. The ad-provider toggle is honoured either way.
        AppConfig.IS_DEBUG = false;
        assertFalse(settings.getUseHttp());
        assertEquals(-1, settings.getNetSdkType());
        assertTrue(settings.getShowAdProviderId());
        AppConfig.IS_DEBUG = true;
        assertTrue(settings.getUseHttp());
        // The raw value in debug_pref_model is true, which shows the setter wrote it to storage
        // and did not rely on the flag.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("debug_pref_model", 0).getBoolean("use_http", false));
    }
}
