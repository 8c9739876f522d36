package com.ss.android.application.app.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.application.app.schema.SchemeRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A news deep link opens the main page on its channel. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void newsLinkOpensItsChannel() throws Exception {
        // the start, and the category list the start asks for
        Intent next = AppStart.mainPageIntent();

        assertTrue(SchemeRouter.getInstance().openScheme(RuntimeEnvironment.getApplication(), "sslocal://news?category=2", null));
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, link).setup().get();
        for (long end = System.currentTimeMillis() + 15000; !(main.getCurrentPage() instanceof HomeFragment
                && ((HomeFragment) main.getCurrentPage()).viewPager.getCurrentItem() == 2) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        // the home tab opens on "Sports" (2), the third of its channels
        assertEquals(2, home.viewPager.getCurrentItem());
        assertEquals("2", home.getCurrentChannelKey());
        assertEquals("Sports", home.viewPager.getAdapter().getPageTitle(home.viewPager.getCurrentItem()).toString());
    }
}
