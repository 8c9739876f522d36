/*
 * Starts the main page activity and waits for PushSettingModel's token update interval to become
 * 21600 seconds. It then checks that AppCore's GCM token upload interval holds the same value,
 * showing that the settings fetched at start reach both places.
 */
package com.jalnelin.sdk.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.mainpage.init.MainPageInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The server settings the main page fetches reach the push client's settings and the token upload interval. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingHelperTest {
    @Test
    public void serverPushSettingsAreKept() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageInit.mainPageActivity);
        Robolectric.buildActivity(MainPageInit.mainPageActivity, intent).setup();
        PushSettingModel model = PushSettingModel.getInstance();
        // Polls every 20 ms for up to 20 seconds, draining the main looper each pass so posted
        // updates apply, and stops early once the value is 21600. A timeout fails at the assertion
        // below.
        for (long end = System.currentTimeMillis() + 20000; model.mUpdateTokenIntervalTimeSecond.getValue() != 21600
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(21600, (int) model.mUpdateTokenIntervalTimeSecond.getValue());
        assertEquals(21600, AppCore.getInstance().getGcmTokenUploadInterval());
    }
}
