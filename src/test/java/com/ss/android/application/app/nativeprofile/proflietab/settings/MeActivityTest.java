/*
 * Robolectric tests of MeActivity's list. The first test finds the Liked, History and Settings
 * rows by their text and checks that a click on Liked starts LikedActivity. The second test
 * dispatches raw touches to the window's decor view at x = 2. A tap there still opens the Liked
 * row. A rightward drag starting there leaves the activity running during the moves and finishes
 * it on the lift.
 */
package com.ss.android.application.app.nativeprofile.proflietab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {
    /**
     * Depth-first search: true when the view or any descendant is a TextView whose text has
     * exactly the given characters, since contentEquals compares the character sequence and
     * ignores spans.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the RecyclerView's attached children, that is, rows laid out on screen. It
     * returns the last row that shows the title, or null when none does.
     */
    private static View row(RecyclerView rows, String title) {
        View found = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), title)) {
                found = rows.getChildAt(i);
            }
        }
        return found;
    }

    @Test
    public void theMeListShowsItsRowsAndLikedOpensItsScreen() throws Exception {
        MeActivity me = Robolectric.buildActivity(MeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeActivity.class)).setup().get();
        // Runs the main looper's pending tasks so the list is bound before rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = me.findViewById(R.id.recycler_view);
        View liked = row(rows, me.getString(R.string.bottom_tab_me_liked));
        assertTrue(shows(rows, me.getString(R.string.bottom_tab_me_history)));
        assertTrue(shows(rows, me.getString(R.string.bottom_tab_me_settings)));
        liked.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("com.ss.android.application.article.liked.LikedActivity",
                shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Down time and event time are the same instant, so each event stands alone and carries no
     * elapsed time since the down.
     */
    private static void touch(View decor, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void aTapAtTheLeftEdgeOpensTheRowAndADragFromThereSlidesThePageBack() throws Exception {
        MeActivity me = Robolectric.buildActivity(MeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View liked = row(me.findViewById(R.id.recycler_view), me.getString(R.string.bottom_tab_me_liked));
        assertTrue(liked.isShown() && liked.isEnabled());
        int[] at = new int[2];
        liked.getLocationInWindow(at);
        // The vertical middle of the Liked row in window coordinates; x = 2 puts every touch at
        // the window's left edge.
        float y = at[1] + liked.getHeight() / 2f;
        View decor = me.getWindow().getDecorView();
        touch(decor, MotionEvent.ACTION_DOWN, 2, y);
        touch(decor, MotionEvent.ACTION_UP, 2, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("com.ss.android.application.article.liked.LikedActivity",
                shadowOf(me).getNextStartedActivity().getComponent().getClassName());

        touch(decor, MotionEvent.ACTION_DOWN, 2, y);
        // Ten moves of 24 px each, from x = 26 up to 2 + 24 * 10 = 242: a 240 px drag to the
        // right.
        for (int i = 1; i <= 10; i++) {
            touch(decor, MotionEvent.ACTION_MOVE, 2 + 24 * i, y);
        }
        // The moves alone must not finish the page; only the lift at x = 242 below does.
        assertFalse(me.isFinishing());
        touch(decor, MotionEvent.ACTION_UP, 242, y);
        assertTrue(me.isFinishing());
    }
}
