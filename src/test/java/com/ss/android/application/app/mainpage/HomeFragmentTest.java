package com.ss.android.application.app.mainpage;

import static backend.Views.findShownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.AppStart;
import backend.Await;
import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.article.whatshot.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A news deep link opens the main page on its channel, also while the main page runs; the bar's tabs are the server's pages, each opening its channel's rows. */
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
        ActivityController<BottomTabMainActivity> running = Robolectric.buildActivity(BottomTabMainActivity.class, link).setup();
        BottomTabMainActivity main = running.get();
        for (long end = System.currentTimeMillis() + 15000; !(main.getCurrentPage() instanceof HomeFragment
                && ((HomeFragment) main.getCurrentPage()).viewPager.getCurrentItem() == 2) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        // the home tab opens on "Sports" (2), the third of its channels
        assertEquals(2, home.viewPager.getCurrentItem());
        assertEquals("2", home.getCurrentChannelKey());
        assertEquals("Sports", home.viewPager.getAdapter().getPageTitle(home.viewPager.getCurrentItem()).toString());

        // a link opened while the app runs reaches the running main page (singleTask): from the follow tab, a channel
        // not yet on the home tab ("Business", 4) brings the home tab back, adds the channel and opens it with its rows
        View follow = main.getTabManager().getTabByPosition(2).getTabView();
        assertTrue(follow.isShown() && follow.isEnabled());
        follow.performClick();
        assertTrue(SchemeRouter.getInstance().openScheme(main, "sslocal://news?category=4", null));
        running.newIntent(shadowOf(main).getNextStartedActivity());
        Await.await(() -> main.getCurrentPage() == home && "4".equals(home.getCurrentChannelKey())
                && findShownText(home.getView(), "Coffee prices climb on a poor harvest") != null);
        assertEquals("Business", home.viewPager.getAdapter().getPageTitle(home.viewPager.getCurrentItem()).toString());
    }

    @Test
    public void theBarShowsTheServersPagesAndEachOpensItsRows() throws Exception {
        // the server's page list names more pages than the default bar
        JsonArray tabs = BackendServer.start().data("feed").getAsJsonArray("tabs");
        JsonElement defaults = tabs.deepCopy();
        String[] keys = {"general", "election", "video", "gif", "local", "funny", "photo", "stories", "subscribe", "discovery"};
        while (tabs.size() > 0) {
            tabs.remove(0);
        }
        for (String key : keys) {
            tabs.add(key);
        }
        try {
            Intent next = AppStart.mainPageIntent();
            // the list the start asks for (CategoryManager.init) now holds them; the main page opens on it
            CategoryManager.init(RuntimeEnvironment.getApplication());
            Await.await(() -> CategoryManager.getInstance(RuntimeEnvironment.getApplication()).channelList.contains("stories"));
            BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
            ViewGroup bar = main.getBottomTabLayout();
            // the server's tabs in its order, then me; each tab has its own icon
            assertEquals(keys.length + 1, bar.getChildCount());
            for (int i = 0; i < bar.getChildCount(); i++) {
                assertNotNull(((ImageView) bar.getChildAt(i).findViewById(R.id.bottom_tab_icon)).getDrawable());
            }
            String[][] pages = {{"1", "ElectionTabFragment", "Polls open across the state"}, {"2", "VideoTabFragment", "Harbour cranes in slow motion"},
                    {"3", "GifChannelFragment", "Cat discovers the treat drawer"}, {"4", "LocalChannelFragment", "Seattle opens new waterfront park"},
                    {"5", "FunnyChannelFragment", "Penguin slides into the wrong line"}, {"6", "PhotoTabFragment", "Autumn leaves over the old bridge"},
                    {"7", "StoriesTabFragment", "A day with the harbour pilots"}};
            for (String[] page : pages) {
                View tab = bar.getChildAt(Integer.parseInt(page[0]));
                assertTrue(tab.isShown() && tab.isEnabled());
                tab.performClick();
                Await.await(() -> main.getCurrentPage().getClass().getSimpleName().equals(page[1])
                        && main.getCurrentPage().getView() != null && findShownText(main.getCurrentPage().getView(), page[2]) != null);
            }
        } finally {
            while (tabs.size() > 0) {
                tabs.remove(0);
            }
            tabs.addAll(defaults.getAsJsonArray());
        }
    }
}
