package com.ss.android.application.app.mainpage;

import static backend.Views.findShownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.AppStart;
import backend.Await;
import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.bytedance.router.SmartRouter;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.setting.SettingsFetchThread;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.IntFunction;

/** A news deep link opens the main page on its channel, also while the main page runs; the bar's tabs are the server's pages, each opening its channel's rows, and a page the list later drops keeps its tab; the three-image, GIF and external video card rows show their titles and images. */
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
        Await.await(() -> main.getCurrentPage() instanceof HomeFragment && ((HomeFragment) main.getCurrentPage()).viewPager.getCurrentItem() == 2);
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
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theBarShowsTheServersPagesAndEachOpensItsRows() throws Exception {
        // the server's page list names more pages than the default bar
        JsonArray tabs = BackendServer.start().data("feed").getAsJsonArray("tabs");
        JsonElement defaults = tabs.deepCopy();
        // the election tab past the fifth place (it only reuses a slot of the bar's layout)
        String[] keys = {"general", "video", "gif", "local", "funny", "photo", "election", "stories", "subscribe", "discovery"};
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
            // the server's tabs in its order, then me, each drawn across the bar's width with its own icon
            // (the election tab stands higher than the bar)
            Rect inBar = new Rect();
            assertTrue(bar.getGlobalVisibleRect(inBar));
            for (int i = 0; i < bar.getChildCount(); i++) {
                Rect drawn = new Rect();
                assertEquals(i <= keys.length, bar.getChildAt(i).isShown());
                assertEquals(i <= keys.length, bar.getChildAt(i).getGlobalVisibleRect(drawn) && drawn.left >= inBar.left
                        && drawn.right <= inBar.right && drawn.bottom <= inBar.bottom && drawn.bottom > inBar.top);
                assertTrue(i > keys.length || ((ImageView) bar.getChildAt(i).findViewById(R.id.bottom_tab_icon)).getDrawable() != null);
            }
            String[][] pages = {{"6", "ElectionTabFragment", "Polls open across the state"}, {"1", "VideoTabFragment", "Harbour cranes in slow motion"},
                    {"2", "GifChannelFragment", "Cat discovers the treat drawer"}, {"3", "LocalChannelFragment", "Seattle opens new waterfront park"},
                    {"4", "FunnyChannelFragment", "Penguin slides into the wrong line"}, {"5", "PhotoTabFragment", "Autumn leaves over the old bridge"},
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

    @Test
    public void aPageTheListDropsKeepsItsTabUsable() throws Exception {
        JsonArray tabs = BackendServer.start().data("feed").getAsJsonArray("tabs");
        JsonPrimitive election = new JsonPrimitive("election");
        tabs.add(election);
        try {
            Intent next = AppStart.mainPageIntent();
            CategoryManager.init(RuntimeEnvironment.getApplication());
            Await.await(() -> CategoryManager.getInstance(RuntimeEnvironment.getApplication()).channelList.contains("election"));
            BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
            // the bar: general, video, subscribe, discovery, election, me
            View tab = main.getBottomTabLayout().getChildAt(4);
            assertTrue(tab.isShown() && tab.isEnabled());
            tab.performClick();
            Await.await(() -> main.getCurrentPage() instanceof ElectionTabFragment && main.getCurrentPage().getView() != null
                    && findShownText(main.getCurrentPage().getView(), "Polls open across the state") != null);

            // the server's page list drops election; a hashtag page fetches the list again
            tabs.remove(election);
            SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
            Robolectric.buildActivity(HashtagDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            Await.await(() -> !CategoryManager.getInstance(RuntimeEnvironment.getApplication()).channelList.contains("election"));
            shadowOf(Looper.getMainLooper()).idle();

            // the election tab keeps its channel: away to the home tab and back, it shows its rows
            View home = main.getBottomTabLayout().getChildAt(0);
            assertTrue(home.isShown() && home.isEnabled());
            home.performClick();
            Await.await(() -> main.getCurrentPage().getClass() == HomeFragment.class);
            assertTrue(tab.isShown() && tab.isEnabled());
            tab.performClick();
            Await.await(() -> main.getCurrentPage() instanceof ElectionTabFragment && main.getCurrentPage().isVisible()
                    && findShownText(main.getCurrentPage().getView(), "Polls open across the state") != null);
        } finally {
            tabs.remove(election);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void threeImageGifAndVideoCardRowsShowTheirTitlesAndImages() throws Exception {
        HomeFragment home = homeWithItsStrip();
        // the home tab's "Sports" channel, whose newest rows in backend/feed.json are two of each kind
        View sports = home.categoryTabStrip.getTabView(2);
        assertTrue(sports.isShown() && sports.isEnabled());
        sports.performClick();
        RecyclerView[] list = new RecyclerView[1];
        Await.await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof ArticleRecentFragment && f.isVisible() && "2".equals(((ArticleRecentFragment) f).getCurrentCategory().category)) {
                    list[0] = f.getView().findViewById(R.id.feed_recycler_view);
                }
            }
            return list[0] != null && list[0].getChildCount() > 1;
        });
        String[] titles = {"Three frames from the city marathon", "Keeper's double save in slow motion", "Live: the cup final build-up",
                "Fans pack the new arena on opening night", "Skater lands a clean triple axel", "Highlights: league round twelve"};
        int[][] images = {{R.id.item_image_0, R.id.item_image_1, R.id.item_image_2}, {R.id.large_image}, {R.id.opinion_large_image_venus_opt}};
        int headers = ((ArticleListAdapter) list[0].getAdapter()).getHeaderCount();
        for (int i = 0; i < titles.length; i++) {
            list[0].scrollToPosition(headers + i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list[0].findViewHolderForAdapterPosition(headers + i).itemView;
            Rect drawn = new Rect();
            View title = findShownText(row, titles[i]);
            assertTrue(titles[i], title != null && title.getGlobalVisibleRect(drawn) && drawn.height() == title.getHeight() && drawn.height() > 0);
            // each image drawn whole at its size, with the article's image loaded
            for (int id : images[i % 3]) {
                ImageView image = row.findViewById(id);
                Await.await(() -> image.getDrawable() instanceof BitmapDrawable);
                assertTrue(titles[i], image.isShown() && image.getGlobalVisibleRect(drawn) && drawn.width() == image.getWidth()
                        && drawn.height() == image.getHeight() && drawn.width() > 200 && drawn.height() > 200);
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theStripShowsTheChannelNamesAndATapOpensThatChannel() throws Exception {
        HomeFragment home = homeWithItsStrip();
        String[][] channels = {{"World", "1", "Leaders meet to discuss river treaty"}, {"Sports", "2", "Three frames from the city marathon"}};
        for (String[] channel : channels) {
            // the name drawn whole on the strip; a tap on it shows that channel's rows
            View name = findShownText(home.categoryTabStrip, channel[0]);
            Rect drawn = new Rect();
            assertTrue(channel[0], name != null && name.getGlobalVisibleRect(drawn) && drawn.width() == name.getWidth() && drawn.height() == name.getHeight());
            View tab = (View) name.getParent();
            assertTrue(tab.isShown() && tab.isEnabled());
            tab.performClick();
            RecyclerView list = channelRows(home, channel[1]);
            Await.await(() -> findShownText(list, channel[2]) != null);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void forYouRowsShowTheirCountsApartAndTheirVideosPlayImageAndDuration() throws Exception {
        Intent next = AppStart.mainPageIntent();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
        RecyclerView list = channelRows((HomeFragment) main.getCurrentPage(), "0");
        int headers = ((ArticleListAdapter) list.getAdapter()).getHeaderCount();
        IntFunction<View> row = i -> {
            // the row at the top of the list, so it shows whole
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(headers + i, 0);
            shadowOf(Looper.getMainLooper()).idle();
            return list.findViewHolderForAdapterPosition(headers + i).itemView;
        };
        // likes and comments of a video row (Storm: 39, 21) and a large-image row (museum: 78, 2): each count at 14sp
        // beside its icon, the like's count left of the comment's icon
        int[][] counts = {{3, 39, 21}, {6, 78, 2}};
        for (int[] c : counts) {
            Await.awaitAdvancingClock(() -> ((TextView) ((SimpleDetailActionItemView) row.apply(c[0]).findViewById(R.id.cell_info_dig_item_opt)).getTextView()).getHeight() > 0);
            View shown = row.apply(c[0]);
            SimpleDetailActionItemView like = shown.findViewById(R.id.cell_info_dig_item_opt);
            SimpleDetailActionItemView comment = shown.findViewById(R.id.cell_info_comment_item_opt);
            Rect[] rects = {new Rect(), new Rect(), new Rect(), new Rect()};
            View[] parts = {like.getIcon(), like.getTextView(), comment.getIcon(), comment.getTextView()};
            for (int p = 0; p < 4; p++) {
                int[] at = new int[2];
                parts[p].getLocationOnScreen(at);
                rects[p].set(at[0], at[1], at[0] + parts[p].getWidth(), at[1] + parts[p].getHeight());
                assertTrue(c[0] + " " + p, parts[p].isShown() && rects[p].width() >= (parts[p] instanceof TextView ? (int) ((TextView) parts[p]).getPaint().measureText(((TextView) parts[p]).getText().toString()) : 1) && rects[p].height() > 20);
            }
            assertTrue(like.getIcon().getDrawable() != null && comment.getIcon().getDrawable() != null);
            assertEquals(String.valueOf(c[1]), like.getTextView().getText().toString());
            assertEquals(String.valueOf(c[2]), comment.getTextView().getText().toString());
            assertEquals(42f, like.getTextView().getTextSize(), 0.5f);
            assertTrue(rects[0].right <= rects[1].left && rects[1].right < rects[2].left && rects[2].right <= rects[3].left);
        }
        // the video rows (the stand-in's video and two more) are video rows: the play image in the middle of the cover, the duration on it
        String[][] videos = {{"3", "00:12"}, {"7", "01:35"}, {"11", "00:05"}};
        for (String[] video : videos) {
            Await.awaitAdvancingClock(() -> row.apply(Integer.parseInt(video[0])).findViewById(R.id.opinion_video_cover_time_txt_venus_opt).getWidth() > 0);
            View shown = row.apply(Integer.parseInt(video[0]));
            Rect cover = new Rect();
            Rect play = new Rect();
            Rect time = new Rect();
            assertTrue(shown.findViewById(R.id.opinion_large_image_venus_opt).getGlobalVisibleRect(cover) && cover.height() > 200);
            ImageView icon = shown.findViewById(R.id.opinion_video_cover_play_icon_venus_opt);
            TextView duration = shown.findViewById(R.id.opinion_video_cover_time_txt_venus_opt);
            assertTrue(icon.isShown() && icon.getGlobalVisibleRect(play) && cover.contains(play) && Math.abs(play.centerX() - cover.centerX()) <= 1
                    && icon.getDrawable() instanceof BitmapDrawable);
            assertTrue(duration.isShown() && duration.getGlobalVisibleRect(time) && cover.contains(time));
            assertEquals(video[1], duration.getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theEditControlOpensTheChannelEditorWhoseAddsAndRemovesChangeTheStrip() throws Exception {
        HomeFragment home = homeWithItsStrip();
        BottomTabMainActivity main = (BottomTabMainActivity) home.requireActivity();
        Rect screen = new Rect(0, 0, 1080, 1920);
        java.util.function.Consumer<View> tap = v -> {
            Rect drawn = new Rect();
            assertTrue(v.isShown() && v.isEnabled() && v.getGlobalVisibleRect(drawn) && screen.contains(drawn) && drawn.width() > 0 && drawn.height() > 0);
            v.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        };
        // the edit control is drawn right of the strip, in its row; a tap opens the editor on its add page
        Rect strip = new Rect();
        Rect edit = new Rect();
        assertTrue(home.categoryTabStrip.getGlobalVisibleRect(strip) && home.categoryEditIcon.getGlobalVisibleRect(edit)
                && edit.left >= strip.right && edit.top < strip.bottom && edit.bottom > strip.top);
        tap.accept(home.categoryEditIcon);
        Await.awaitAdvancingClock(() -> main.findViewById(R.id.category_add_list) != null && findShownText(main.findViewById(R.id.category_add_list), "Health") != null);
        // two channels added show on the strip
        for (String name : new String[]{"Business", "Health"}) {
            tap.accept(((View) findShownText(main.findViewById(R.id.category_add_list), name).getParent().getParent().getParent()).findViewById(R.id.category_add_btn));
            Await.awaitAdvancingClock(() -> findShownText(home.categoryTabStrip, name) != null);
        }
        // "My channels": the fixed first channel has no remove button, and a tap on its row leaves it; two others removed leave the strip
        tap.accept(main.findViewById(R.id.edit_channel_btn));
        Await.awaitAdvancingClock(() -> main.findViewById(R.id.category_edit_list) != null && findShownText(main.findViewById(R.id.category_edit_list), "Health") != null);
        View forYou = (View) findShownText(main.findViewById(R.id.category_edit_list), "For You").getParent();
        assertTrue(!forYou.findViewById(R.id.channel_remove_bt).isShown());
        tap.accept(forYou);
        assertNotNull(findShownText(main.findViewById(R.id.category_edit_list), "For You"));
        for (String name : new String[]{"World", "Business"}) {
            tap.accept(((View) findShownText(main.findViewById(R.id.category_edit_list), name).getParent()).findViewById(R.id.channel_remove_bt));
            Await.awaitAdvancingClock(() -> findShownText(home.categoryTabStrip, name) == null && findShownText(main.findViewById(R.id.category_edit_list), name) == null);
        }
        // closed with the edit control: the feed is back under the strip, which names the channels kept, For You first and selected
        tap.accept(home.categoryEditIcon);
        RecyclerView rows = channelRows(home, "0");
        Await.awaitAdvancingClock(() -> !main.findViewById(R.id.category_edit_list).isShown() && rows.isShown());
        String[] kept = {"For You", "Sports", "Tech", "Health"};
        for (int i = 0; i < kept.length; i++) {
            View name = findShownText(home.categoryTabStrip, kept[i]);
            Rect drawn = new Rect();
            assertTrue(kept[i], name != null && name.getGlobalVisibleRect(drawn) && drawn.width() == name.getWidth() && name.getParent() == home.categoryTabStrip.getTabView(i));
        }
        assertEquals(4, home.viewPager.getAdapter().getCount());
        assertTrue(home.categoryTabStrip.getTabView(0).isSelected() && !home.categoryEditIcon.isSelected());
        // opened again: a channel added lists on "My channels" too
        tap.accept(home.categoryEditIcon);
        tap.accept(main.findViewById(R.id.add_channel_btn));
        Await.awaitAdvancingClock(() -> findShownText(main.findViewById(R.id.category_add_list), "Travel") != null);
        tap.accept(((View) findShownText(main.findViewById(R.id.category_add_list), "Travel").getParent().getParent().getParent()).findViewById(R.id.category_add_btn));
        tap.accept(main.findViewById(R.id.edit_channel_btn));
        Await.awaitAdvancingClock(() -> findShownText(main.findViewById(R.id.category_edit_list), "Travel") != null);
    }

    @Test
    public void aChannelOpenedDaysAfterInstallStaysOpenWhenTheHomeTabComesBack() throws Exception {
        // the app was installed two days ago
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).firstInstallTime =
                System.currentTimeMillis() - 2 * 86400000L;
        HomeFragment home = homeWithItsStrip();
        BottomTabMainActivity main = (BottomTabMainActivity) home.requireActivity();
        View sports = home.categoryTabStrip.getTabView(2);
        assertTrue(sports.isShown() && sports.isEnabled());
        sports.performClick();
        Await.await(() -> home.viewPager.getCurrentItem() == 2);
        // away to the follow tab and back: the home tab still shows Sports
        View follow = main.getTabManager().getTabByPosition(2).getTabView();
        assertTrue(follow.isShown() && follow.isEnabled());
        follow.performClick();
        View homeTab = main.getTabManager().getTabByPosition(0).getTabView();
        assertTrue(homeTab.isShown() && homeTab.isEnabled());
        homeTab.performClick();
        Await.await(() -> main.getCurrentPage() == home && home.isVisible());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sports", home.viewPager.getAdapter().getPageTitle(home.viewPager.getCurrentItem()).toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theHomeTabLeftByAScreenTurnHearsNoLaterChannelEdits() throws Exception {
        ActivityController<BottomTabMainActivity> running = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup();
        HomeFragment old = (HomeFragment) running.get().getCurrentPage();
        Await.await(() -> old.categoryTabStrip != null && old.categoryTabStrip.getTabView(2) != null);
        View sports = old.categoryTabStrip.getTabView(2);
        assertTrue(sports.isShown() && sports.isEnabled());
        sports.performClick();
        Await.await(() -> old.viewPager.getCurrentItem() == 2);
        // the screen turns: the main page and its home tab are made again
        running.recreate();
        BottomTabMainActivity main = running.get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        Await.await(() -> home != old && home.categoryTabStrip != null && home.categoryTabStrip.getTabView(2) != null);
        // "World" removed in the new home tab's channel editor
        java.util.function.Consumer<View> tap = v -> {
            assertTrue(v.isShown() && v.isEnabled());
            v.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        };
        tap.accept(home.categoryEditIcon);
        tap.accept(main.findViewById(R.id.edit_channel_btn));
        Await.awaitAdvancingClock(() -> main.findViewById(R.id.category_edit_list) != null && findShownText(main.findViewById(R.id.category_edit_list), "World") != null);
        tap.accept(((View) findShownText(main.findViewById(R.id.category_edit_list), "World").getParent()).findViewById(R.id.channel_remove_bt));
        Await.awaitAdvancingClock(() -> findShownText(home.categoryTabStrip, "World") == null);
        // the destroyed home tab is not told of it: its pager is where the screen turn left it
        assertEquals(2, old.viewPager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aNewChannelIsMarkedOnTheEditIconWhenTheCityChangesAfterAScreenTurn() throws Exception {
        JsonObject settings = BackendServer.start().data("network").getAsJsonObject("settings").getAsJsonObject("app");
        JsonArray channels = BackendServer.start().data("feed").getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("categories");
        JsonObject science = channels.get(6).getAsJsonObject().deepCopy();
        science.addProperty("category", "8");
        science.addProperty("name", "Science");
        settings.addProperty("current_city", "Seattle");
        try {
            ActivityController<BottomTabMainActivity> running = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup();
            Await.await(() -> "Seattle".equals(AppCore.getInstance().getCurrentCity()));
            // the screen turns and turns back; each home tab asks for the settings again
            running.recreate();
            running.recreate();
            HomeFragment home = (HomeFragment) running.get().getCurrentPage();
            Await.await(() -> home.categoryTabStrip != null && home.categoryTabStrip.getTabView(2) != null && Thread.getAllStackTraces().keySet()
                    .stream().noneMatch(t -> t instanceof SettingsFetchThread));
            shadowOf(Looper.getMainLooper()).idle();
            // the server adds a channel, which a hashtag page's list fetch brings in, and now places the user in Portland
            channels.add(science);
            settings.addProperty("current_city", "Portland");
            SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
            Robolectric.buildActivity(HashtagDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            Await.await(() -> CategoryManager.getInstance(RuntimeEnvironment.getApplication()).hasNewCategory());
            // the discovery tab asks for the settings: the new city comes in
            BottomTabMainActivity main = running.get();
            View discovery = main.getBottomTabLayout().getChildAt(3);
            assertTrue(discovery.isShown() && discovery.isEnabled());
            discovery.performClick();
            Await.await(() -> "Portland".equals(AppCore.getInstance().getCurrentCity()));
            shadowOf(Looper.getMainLooper()).idle();
            // back on the home tab, the edit icon carries the new-channel mark (no home tab left behind by the turns took it)
            View homeTab = main.getTabManager().getTabByPosition(0).getTabView();
            assertTrue(homeTab.isShown() && homeTab.isEnabled());
            homeTab.performClick();
            Await.await(() -> main.getCurrentPage() == home && home.isVisible());
            assertTrue(home.categoryEditBadge.isShown());
        } finally {
            channels.remove(science);
            settings.remove("current_city");
        }
    }

    /** The main page's home tab, opened from the launcher, once its strip holds the first channels' tabs. */
    private static HomeFragment homeWithItsStrip() throws Exception {
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        Await.await(() -> home.categoryTabStrip != null && home.categoryTabStrip.getTabView(2) != null);
        return home;
    }

    /** The rows of the home tab's channel once its page shows them. */
    private static RecyclerView channelRows(HomeFragment home, String category) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        Await.await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof ArticleRecentFragment && f.isVisible() && category.equals(((ArticleRecentFragment) f).getCurrentCategory().category)) {
                    list[0] = f.getView().findViewById(R.id.feed_recycler_view);
                }
            }
            return list[0] != null && list[0].getChildCount() > 1;
        });
        return list[0];
    }
}
