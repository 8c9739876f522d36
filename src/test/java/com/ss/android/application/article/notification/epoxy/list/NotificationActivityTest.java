/*
 * Opens the notification list pages under Robolectric against the in-process backend and checks
 * their rows and the article a tap opens. Before each test, setUp starts the backend and sets up
 * the app context and network client. loadedList builds a page and polls until its list has items.
 * It then measures and lays the list out, so view holders exist for the position lookups that
 * follow.
 */
package com.ss.android.application.article.notification.epoxy.list;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.notification.init.NotificationInitRoutes;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.network.NetworkClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Before
    public void setUp() {
        BackendServer.start();
        // what the Application's start does before any page loads
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The adapter is set only when no client exists yet, so later tests reuse the first one.
        if (NetworkClient.getInstance() == null) {
            NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        }
    }

    private static RecyclerView loadedList(Class<? extends Activity> page) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        // The page's RecyclerView is expected as child 0 of the fragment container.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        // Each round sleeps 20 ms so background work can move on, then runs the main looper's
        // queued tasks. The loop stops after 20 s of wall time and returns the list either way,
        // leaving the assertions to fail.
        for (long end = System.currentTimeMillis() + 20000; (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // measure(0, 0) passes unspecified specs. Laying the list out in a 1000 by 2000 box makes
        // it bind rows, so holders exist for the first positions.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void inboxShowsTheBackendNotifications() throws Exception {
        // the inbox page the notification module registers at start (the me tab's inbox row opens it)
        RecyclerView list = loadedList(NotificationInitRoutes.listActivity);
        // The backend serves three notifications for the inbox.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_text);
        assertEquals("Lena Ortiz started following you", first.getText().toString());
    }

    @Test
    public void followListKeepsOnlyFollowNotifications() throws Exception {
        // The follow page keeps one row of the same backend data.
        assertEquals(1, loadedList(NotificationInitRoutes.followListActivity).getAdapter().getItemCount());
    }

    /** A tap on a notification row opens the article its link names. */
    @Test
    public void tappingANotificationOpensItsArticle() throws Exception {
        RecyclerView list = loadedList(NotificationInitRoutes.listActivity);
        // The expected group ids for the rows at positions 1 and 2, in that order; position 0 is
        // not tapped.
        long[] articles = {6002, 6001};
        for (int i = 0; i < articles.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i + 1).itemView;
            assertTrue(row.isShown() && row.isEnabled());
            row.performClick();
            // Clicks only record the intent on the application's shadow, so the detail page is
            // built from it by hand.
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
            NewDetailActivity page = Robolectric.buildActivity(NewDetailActivity.class, detail).setup().get();
            // Copied into a local so the lambda captures an effectively final value.
            long id = articles[i];
            await(() -> page.getCurrentArticle() != null && page.getCurrentArticle().mGroupId == id);
        }
    }
}
