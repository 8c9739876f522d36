/*
 * Opens the main page, finds the bottom tab whose text is the discovery title and taps it. It
 * waits until the page shows a known row title, then taps the search head and checks the extras of
 * the started search intent. Tabs are matched by text rather than position, with the recursive
 * find helper walking each tab's view tree.
 */
package com.ss.android.application.app.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.article.whatshot.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The discover bottom tab: the discovery page's channel (401) from the backend, and its search bar opens search. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {
    @BeforeClass
    public static void startBackend() {
        // Started once for the class, before the main page requests its data.
        BackendServer.start();
    }

    @Test
    public void discoverTabShowsItsChannelAndOpensSearch() throws Exception {
        Intent next = AppStart.mainPageIntent();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
        // Runs tasks queued on the main looper during setup before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();

        String discover = main.getString(R.string.bottom_tab_discovery_title);
        ViewGroup tabs = main.getBottomTabLayout();
        View tab = null;
        // Stops at the first tab whose subtree holds the title. If none matches, tab stays null.
        for (int i = 0; i < tabs.getChildCount() && tab == null; i++) {
            tab = find(tabs.getChildAt(i), discover) != null ? tabs.getChildAt(i) : null;
        }
        tab.performClick();
        View row = null;
        // Polls up to 15 seconds, idling the main looper every 50 ms. The current page's view may
        // still be null while it is being created, so that case counts as not found.
        for (long end = System.currentTimeMillis() + 15000; row == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            row = main.getCurrentPage().getView() == null ? null : find(main.getCurrentPage().getView(), "Ten hidden trails worth the climb");
        }
        assertTrue(main.getCurrentPage() instanceof DiscoveryFragment);
        assertNotNull(row);

        ((DiscoveryFragment) main.getCurrentPage()).searchTipHead.performClick();
        // The search activity is started from the main activity, so the intent is read from that
        // activity's shadow.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("10", search.getStringExtra("search_tab_source"));
        assertEquals("401", search.getStringExtra("category"));
    }

    /**
     * Depth-first search that returns the view itself or the first descendant TextView whose text
     * equals the string, or null if none does. contentEquals compares characters, so styled text
     * matches too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
