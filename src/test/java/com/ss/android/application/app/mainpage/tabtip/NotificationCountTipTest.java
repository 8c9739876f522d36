package com.ss.android.application.app.mainpage.tabtip;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.AppStart;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.badge.BadgeManager;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.article.feed.view.FeedTab;
import com.ss.android.application.article.feed.view.TabHolder;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The backend's unread notifications dot the me tab and show the like tip; opening the tab clears both. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCountTipTest {
    @Test
    public void unreadNotificationsDotTheMeTabAndTipUntilItIsOpened() throws Exception {
        android.content.Intent intent = AppStart.mainPageIntent();
        await(() -> AppCore.getInstance().getAppSettings().tabBadgeStyle != null);
        ActivityController<?> controller = Robolectric.buildActivity(MainPageInit.mainPageActivity, intent).setup();
        BottomTabMainActivity main = (BottomTabMainActivity) controller.get();
        FeedTab meTab = main.getTabManager().getTabByPosition(3);
        View dot = ((TabHolder) meTab.getHolder()).badgeDotView;
        ViewGroup content = main.findViewById(android.R.id.content);
        // the inbox has two unread notifications, one a like: the tip over the me tab says 1 (like)
        await(() -> dot.getVisibility() == View.VISIBLE && content.getChildCount() > 1);
        TextView tip = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.text);
        assertEquals("1", tip.getText().toString());

        meTab.getTabView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dot.getVisibility());
        assertNull(tip.getParent().getParent());

        // back on the home tab, the next count (the app coming back) keeps the read dot off
        main.getTabManager().getTabByPosition(0).getTabView().performClick();
        ShadowLooper.idleMainLooper();
        int[] handedOn = {0};
        BadgeManager.getInstance().observe(0, main, info -> handedOn[0]++);
        controller.pause().resume();
        await(() -> handedOn[0] >= 2);
        assertEquals(View.GONE, dot.getVisibility());
    }
}
