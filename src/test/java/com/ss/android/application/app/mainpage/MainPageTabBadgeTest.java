/*
 * Checks that unread feedback replies light the badge dot on the main page's fourth tab and that
 * opening that tab hides it again. The test waits for the start's server settings to carry a badge
 * style, then asks the feedback manager's navigator to refresh with a handler on the main looper.
 * It polls until the dot shows, clicks the tab, and drains the looper before checking the dot.
 */
package com.ss.android.application.app.mainpage;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.article.feed.view.FeedTab;
import com.ss.android.application.article.feed.view.TabHolder;
import com.ss.android.framework.handler.MessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The me tab's dot: unread feedback replies from the backend light it, opening the tab clears it. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTabBadgeTest {
    @Test
    public void unreadRepliesDotTheMeTabUntilItIsOpened() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageInit.mainPageActivity);
        BottomTabMainActivity main = (BottomTabMainActivity) Robolectric.buildActivity(MainPageInit.mainPageActivity, intent).setup().get();
        // the server settings of the start give the me tab a plain dot
        await(() -> AppCore.getInstance().getAppSettings().tabBadgeStyle != null);
        // Position 3 counts from zero, so this is the fourth tab, whose id is later expected to be
        // 3.
        FeedTab meTab = main.getTabManager().getTabByPosition(3);
        View dot = ((TabHolder) meTab.getHolder()).badgeDotView;

        // The listener drops every message: the test judges the refresh only by the dot's
        // visibility.
        MessageHandler.ExtraListener page = msg -> { };
        FeedbackManager.navigator.doRefreshFeedback(new MessageHandler(main.getMainLooper(), page), false, false, true);
        // The refresh answers asynchronously, so the dot is polled rather than checked at once.
        await(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());

        meTab.getTabView().performClick();
        // Draining the main looper runs the tab switch's posted work before the dot is read.
        ShadowLooper.idleMainLooper();
        assertEquals(3, main.getTabManager().getCurrentTabId());
        assertEquals(View.GONE, dot.getVisibility());
    }
}
