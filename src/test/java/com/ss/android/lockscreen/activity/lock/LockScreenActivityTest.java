/*
 * Runs the lock screen activity end to end. setUp turns the lock-screen switch on through its
 * content provider, grants overlay permission and marks the screen as off. A screen-off broadcast
 * then yields the intent the app starts, which show() launches and waits on until the feed stops
 * loading. The tests cover the first server cards, reopening on the first unseen cached card, the
 * read-more tail after a failed load, closing on an empty forced start, stepping through cards on
 * later screen-offs, and releasing the fingerprint listener when the screen is swiped away.
 */
package com.ss.android.lockscreen.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import backend.BackendServer;

import com.ss.android.article.whatshot.R;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.lockscreen.http.data.ScreenCell;
import com.ss.android.lockscreen.settings.SettingsStore;
import com.ss.android.lockscreen.views.SwipeView;
import com.ss.android.network.NetworkClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by show() to the most recently launched activity, so later newIntent and lifecycle calls
     * reach that activity.
     */
    private ActivityController<LockScreenActivity> controller;

    @Before
    public void setUp() {
        BackendServer.start();
        AppContextHolder.init(app);
        // The adapter is installed only if no network client exists yet, since an earlier test in
        // the same process may already have set one.
        if (NetworkClient.getInstance() == null) {
            NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        }
        ContentValues on = new ContentValues();
        on.put("setting_state", 1);
        // Turns the switch on through the same provider URI that the provider test uses.
        app.getContentResolver().update(Uri.parse("content://" + app.getPackageName() + ".lockscreen/lockscreen"), on, null, null);
        ShadowSettings.setCanDrawOverlays(true);
        // the screen just went off
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
    }

    /**
     * setup() takes the activity through create, start and resume. The loop then alternates 20 ms
     * sleeps with main-looper drains until isLoading clears or 20 seconds pass. The pager is
     * measured and laid out by hand at 1000x1500 so that its page children exist for the tests to
     * read.
     */
    private LockScreenActivity show(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(LockScreenActivity.class, intent).setup();
        LockScreenActivity activity = controller.get();
        for (long end = System.currentTimeMillis() + 20000; activity.isLoading && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        activity.viewPager.measure(0, 0);
        activity.viewPager.layout(0, 0, 1000, 1500);
        return activity;
    }

    /**
     * Sends the broadcast and drains the main looper so the receiver runs. It then returns the
     * activity intent that was started, or null if none was.
     */
    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffShowsTheServerNewsCards() throws Exception {
        LockScreenActivity activity = show(screenOff());
        // getCellCount counts the three news cards, and the title is read from the view of the
        // first page.
        assertEquals(3, activity.feedAdapter.getCellCount());
        TextView title = activity.viewPager.getChildAt(0).findViewById(R.id.title);
        assertEquals("City council approves new bike lanes", title.getText().toString());
    }

    @Test
    public void nextShowingOpensOnTheFirstUnseenCachedCard() throws Exception {
        show(screenOff()).finish();
        // The cards cached by the first showing remain. Recording 7001 as the last seen cell makes
        // the next showing open at pager item 1 with feedCount 1.
        SettingsStore.getSettings().setLastCellId(7001);
        LockScreenActivity activity = show(screenOff());
        assertEquals(1, activity.feedCount);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(3, activity.feedAdapter.getCellCount()); // the server had nothing more
    }

    @Test
    public void failedLoadEndsWithReadMoreAndEmptyForcedStartCloses() throws Exception {
        LockScreenActivity activity = show(screenOff());
        // A failed load appends a ReadMore cell after the three news cards, at index 3, which
        // brings getCount to 4.
        activity.onLoadFailed();
        assertEquals(ScreenCell.Type.ReadMore, activity.feedAdapter.getCell(3).type);
        assertEquals(4, activity.feedAdapter.getCount());

        // Deleting the cache file leaves nothing to show, so a forced start finishes at once and
        // shows the toast.
        app.deleteFile("lockscreen_cells.json");
        LockScreenActivity forced = show(new Intent(app, LockScreenActivity.class).putExtra("key_bundle_force_start", true));
        assertTrue(forced.isFinishing());
        assertEquals("No news to show right now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenOffPastTheLastCardClosesTheLockScreen() throws Exception {
        LockScreenActivity activity = show(screenOff());
        // each later screen-off while it shows moves on one card; past the last one it closes
        for (int i = 0; i < activity.feedAdapter.getCellCount(); i++) {
            controller.newIntent(screenOff());
        }
        assertTrue(activity.isFinishing());
        assertEquals(2, activity.viewPager.getCurrentItem());
    }

    @Test
    public void swipingTheLockScreenAwayStopsTheFingerprintSensor() throws Exception {
        // a phone with a fingerprint sensor and one finger enrolled
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        LockScreenActivity activity = show(screenOff());

        // the user swipes the lock screen down and away, without a finger on the sensor
        SwipeView swipe = activity.swipeView;
        assertTrue(swipe.isShown() && swipe.isEnabled());
        long down = SystemClock.uptimeMillis();
        // The touch starts at y=100 and moves down in 50 px steps to 100 + verticalSwipeDistance +
        // 50, so the travel exceeds the required distance by 50 px. For a distance of 300, end is
        // 450 and the moves go to y=150, 200 and so on up to 450.
        int end = 100 + activity.verticalSwipeDistance + 50;
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= end; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 100, end, 0));
        // Advancing the main looper by one second lets any delayed work posted by the swipe run
        // before the finishing check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle. Afterwards, the shadow's authenticationSucceeds throws
        // IllegalStateException when no authentication callback is still pending, which is what
        // the assertion expects.
        controller.pause().stop().destroy();

        // a later finger finds nothing listening for the closed screen
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
    }
}
