/*
 * Uses the lock-screen content provider the way another app would, through the content resolver on
 * the .lockscreen authority. It also tests TmpActivity, which sets the same switch from an intent
 * extra. state() queries the single row and reads setting_state, so each test can see what an
 * update or an activity did. The lock-screen manager's isEnabled is checked to follow the stored
 * value.
 */
package com.ss.android.lockscreen.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ss.android.lockscreen.LockScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LockScreenProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Uri uri = Uri.parse("content://" + app.getPackageName() + ".lockscreen/lockscreen");

    /**
     * This needs a cursor that has a first row, and try-with-resources closes it. An unknown path
     * returns a null cursor, which would throw here, so only the known URI is passed.
     */
    private int state() {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndex("setting_state"));
        }
    }

    @Test
    public void otherAppSetsAndReadsTheSwitch() {
        // The switch starts off, at 0, in a fresh application.
        assertEquals(0, state());
        ContentValues on = new ContentValues();
        on.put("setting_state", 1);
        assertEquals(1, app.getContentResolver().update(uri, on, null, null));
        assertEquals(1, state());
        assertTrue(LockScreenManager.getInstance().isEnabled());
        // a value without the column and an unknown path change nothing
        assertEquals(-1, app.getContentResolver().update(uri, new ContentValues(), null, null));
        assertNull(app.getContentResolver().query(Uri.parse("content://" + app.getPackageName() + ".lockscreen/x"),
                null, null, null, null));
        assertEquals(1, state());
    }

    @Test
    public void tmpActivitySetsTheSwitchFromItsExtraAndReturns() {
        // Only create() is run, so setting the switch, setting the result and finishing all happen
        // during onCreate.
        Activity activity = Robolectric.buildActivity(TmpActivity.class,
                new Intent(app, TmpActivity.class).putExtra("setting_sync", 1)).create().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(app.getPackageName(), shadow.getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
        assertEquals(1, state());

        // Without the setting_sync extra the switch goes back to 0, so a missing extra means off.
        Robolectric.buildActivity(TmpActivity.class, new Intent(app, TmpActivity.class)).create();
        assertEquals(0, state());
        assertFalse(LockScreenManager.getInstance().isEnabled());
    }
}
