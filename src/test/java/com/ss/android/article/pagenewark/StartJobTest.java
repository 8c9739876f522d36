package com.ss.android.article.pagenewark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.application.app.mainpage.BaseMainPageFragment;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start job: the launcher's splash opens the main page, which shows its bottom tabs and the home tab's page. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void splashOpensTheMainPageWithItsTabsAndTheHomePage() throws Exception {
        // the launcher's splash, once the start's category list (the server's pages) is in
        Intent next = AppStart.mainPageIntent();
        assertNotNull(next);
        assertEquals(BottomTabMainActivity.class.getName(), next.getComponent().getClassName());

        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the server's pages (backend/feed.json: home, video, following, discover), then me
        assertEquals(5, main.getBottomTabLayout().getTabCount());
        BaseMainPageFragment page = main.getCurrentPage();
        assertTrue(page instanceof HomeFragment);
        assertTrue(page.isAdded() && page.isVisible());
    }
}
