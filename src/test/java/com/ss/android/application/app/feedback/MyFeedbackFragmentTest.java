/*
 * Taps the feedback entry in the me menu and opens the MyFeedbackActivity that this starts. It
 * then waits until the activity's list holds four rows and the backend has recorded three thread
 * ids as viewed. The viewed set lives in the backend's shared state map, so the test and the
 * backend's routes share one collection.
 */
package com.ss.android.application.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.ss.android.application.app.nativeprofile.BottomMeTabProfileNavigationView;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class MyFeedbackFragmentTest {
    @Test
    public void myFeedbackFromTheMeMenuListsTheThreadsAndMarksThemViewed() throws Exception {
        // computeIfAbsent creates a concurrent set when the key is missing, since the test thread
        // reads it while requests may add to it.
        Collection<?> viewed = (Collection<?>) BackendServer.start().state
                .computeIfAbsent("lists.feedback.viewed", k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The menu view is built directly and placed in a plain AppCompatActivity. Its click
        // starts the next activity through the application, which is where getNextStartedActivity
        // finds the intent.
        BottomMeTabProfileNavigationView menu = new BottomMeTabProfileNavigationView(me);
        me.setContentView(menu);
        menu.findViewById(R.id.bottom_tab_native_profile_menu_item_feedback).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyFeedbackActivity.class.getName(), intent.getComponent().getClassName());

        MyFeedbackActivity page = Robolectric.buildActivity(MyFeedbackActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feedback_list);
        // Runs up to 1000 rounds of idling and 20 ms sleeps, about 20 seconds, until both
        // conditions hold. Either the list or the viewed set may fill first.
        for (int i = 0; i < 1000 && (list.getAdapter().getItemCount() < 4 || viewed.size() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, ((FeedbackListAdapter) list.getAdapter()).getData().size());
        assertTrue(viewed.containsAll(java.util.Arrays.asList(502L, 503L, 504L)));
    }
}
