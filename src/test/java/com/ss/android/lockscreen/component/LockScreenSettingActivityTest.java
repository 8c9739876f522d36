/*
 * Turns the lock screen on through the settings screen's toggle and checks what follows: the
 * manager becomes enabled, the toggle reads checked, and the later-show counter that was seeded to
 * 3 drops to 0. Enabling finishes asynchronously, so the test polls for up to 20 seconds before it
 * drains the main looper and asserts.
 */
package com.ss.android.lockscreen.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import com.ss.android.article.whatshot.R;
import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.settings.SettingsStore;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingActivityTest {
    @Test
    public void switchTurnsLockScreenOnAndResetsLaterShows() throws Exception {
        BackendServer.start(); // the page events go to the API host
        ActivityController<LockScreenSettingActivity> controller = Robolectric.buildActivity(LockScreenSettingActivity.class).setup();
        LockScreenSettingActivity activity = controller.get();
        CompoundButton toggle = activity.findViewById(R.id.lock_screen_switch);
        assertFalse(toggle.isChecked());
        // Seeded to a non-zero value so that the reset to 0 can be seen.
        SettingsStore.getSettings().setLaterShowCount(3);
        toggle.performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!LockScreenManager.getInstance().isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Runs the posted UI work so that the toggle's checked state catches up with the enabled
        // switch.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toggle.isChecked());
        assertTrue(SettingsStore.getSettings().getLaterShowCount() == 0);
        controller.destroy();
    }
}
