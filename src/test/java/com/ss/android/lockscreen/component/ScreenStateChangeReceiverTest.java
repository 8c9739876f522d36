/*
 * Sends screen-off and user-present broadcasts to the application and checks how the screen-state
 * receiver reacts. It should start the lock-screen activity, close it with a finish broadcast,
 * hold back later shows under the show policy, or close instead of showing when overlays are not
 * allowed. Each test starts with the switch turned on through the provider and overlay permission
 * granted. screenOff returns the started activity intent, or null.
 */
package com.ss.android.lockscreen.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.lockscreen.settings.SettingsStore;
import com.ss.android.lockscreen.show.policy.ShowPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateChangeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void enable() {
        ContentValues on = new ContentValues();
        on.put("setting_state", 1);
        app.getContentResolver().update(Uri.parse("content://" + app.getPackageName() + ".lockscreen/lockscreen"), on, null, null);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * The looper is drained after the broadcast so the receiver has run before the started
     * activity is read.
     */
    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffShowsLockScreenAndUserPresentClosesIt() {
        assertEquals("com.ss.android.lockscreen.activity.lock.LockScreenActivity", screenOff().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        // Searches every broadcast sent so far for a finish_other_tt_lockscreen_activity action
        // without a show_package_name extra.
        boolean closed = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            closed |= "finish_other_tt_lockscreen_activity".equals(i.getAction()) && i.getStringExtra("show_package_name") == null;
        }
        assertTrue(closed);
    }

    @Test
    public void laterShowsWaitForTheIntervalAndStopAfterThree() {
        // Right after a recorded show, a screen-off starts nothing. Setting the last show time to
        // 0 lets the next screen-off through.
        ShowPolicy.recordShow(app);
        assertNull(screenOff()); // within a day of the last show
        SettingsStore.getSettings().setLastShowTime(0);
        assertTrue(screenOff() != null);
        // Counting the first one, three recorded shows turn the switch off and make the later-show
        // check false.
        ShowPolicy.recordShow(app);
        ShowPolicy.recordShow(app);
        assertFalse(SettingsStore.getSettings().isLockScreenEnabled());
        assertFalse(ShowPolicy.isLaterShowReady());
    }

    @Test
    public void withoutOverlayPermissionScreenOffClosesInstead() {
        // With overlays denied, no activity starts, and the last broadcast sent is the finish
        // action.
        ShadowSettings.setCanDrawOverlays(false);
        assertNull(screenOff());
        assertEquals("finish_other_tt_lockscreen_activity",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }
}
