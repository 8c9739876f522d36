package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.AppStart;
import backend.Await;
import backend.BackendServer;
import backend.Views;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;
import com.ss.android.application.article.video.NativeRenderView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home tab's first channel: its list comes from the backend, a tap on a row opens the article's detail with its title, on a video cell the playing video detail. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRecentFragmentTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void homeChannelShowsBackendRowsAndOpensDetail() throws Exception {
        // the start: the launcher's splash opens the main page, with the category list the start asks for
        Intent next = AppStart.mainPageIntent();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        List<String> texts = new ArrayList<>();
        ArticleRecentFragment page = null;
        for (long end = System.currentTimeMillis() + 15000; !texts.contains(FIRST_TITLE) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof ArticleRecentFragment && f.getView() != null && "0".equals(((ArticleRecentFragment) f).getCurrentCategory().category)) {
                    page = (ArticleRecentFragment) f;
                    texts.clear();
                    collect(page.getView(), texts);
                }
            }
        }
        // the newest row of channel "0" in backend/feed.json comes first
        assertTrue(texts.toString(), texts.contains(FIRST_TITLE));

        RecyclerView list = page.getView().findViewById(com.ss.android.article.whatshot.R.id.feed_recycler_view);
        list.findViewHolderForAdapterPosition(page.mAdapter.getHeaderCount()).itemView.performClick();
        // a tap waits for a possible second one before it counts as a click
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(6800000000000000001L, detail.getLongExtra("group_id", 0));
        assertEquals("0", detail.getStringExtra("category"));
        // the row's article opens with its title, from the backend
        NewDetailActivity article = Robolectric.buildActivity(NewDetailActivity.class, detail).setup().get();
        Await.await(() -> Views.findShownText(article.getWindow().getDecorView(), FIRST_TITLE) != null);

        // the rows further down: one without an image shows its title, and a video cell opens the video detail, which plays
        list.scrollToPosition(page.mAdapter.getHeaderCount() + 12);
        shadowOf(Looper.getMainLooper()).idle();
        View textRow = list.findViewHolderForAdapterPosition(page.mAdapter.getHeaderCount() + 12).itemView;
        texts.clear();
        collect(textRow, texts);
        assertTrue(texts.toString(), texts.contains("Night buses return to the river line"));
        View videoCell = list.findViewHolderForAdapterPosition(page.mAdapter.getHeaderCount() + 11).itemView;
        assertTrue(videoCell.isShown() && videoCell.isEnabled());
        videoCell.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(NewVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/ck9_720.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 10));
        NewVideoDetailActivity player = Robolectric.buildActivity(NewVideoDetailActivity.class, video).setup().get();
        Await.await(() -> player.getVideoController() != null);
        // the display hands the video's texture view its surface (Robolectric draws nothing)
        ((TextureView) ((NativeRenderView) player.getVideoController().getRenderView()).getPlayerView())
                .getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.getVideoController().isPlaying());
        assertEquals("v0300fb40000ck9", player.getVideoController().getArticle().getVideoId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPullAtTheListsTopBringsTheNewerRowsAtTheTop() throws Exception {
        BackendServer server = BackendServer.start();
        JsonArray rows = server.data("feed").getAsJsonObject("lists").getAsJsonArray("0");
        int served = rows.size();
        // older rows, so that the first page (20) leaves more for a load-more
        for (int i = 1; i <= 20; i++) {
            rows.add(row(rows.get(0), 6800000000000000100L + i, 1765000000.0 - 600 * i, "Older story " + i));
        }
        // the stand-in's feed, with a hold: a request the test names waits until the test lets it go
        BackendServer.Handler feed = ((java.util.Map<String, BackendServer.Handler>) ReflectionHelpers.getField(server, "routes")).get("/article/list");
        List<java.util.Map<String, String>> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.concurrent.atomic.AtomicReference<String> hold = new java.util.concurrent.atomic.AtomicReference<>();
        boolean[] fail = {false};
        java.util.concurrent.CountDownLatch[] release = {new java.util.concurrent.CountDownLatch(1)};
        server.route("/article/list", req -> {
            asked.add(req.query);
            if (fail[0] && req.param("min_behot_time") != null) {
                return new BackendServer.Response(500, "text/plain", new byte[0]);
            }
            String held = hold.get();
            if (held != null && req.param(held) != null && !"0".equals(req.param(held))) {
                release[0].await(1, java.util.concurrent.TimeUnit.MINUTES);
            }
            return feed.handle(req);
        });
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        try {
            // a start is a fresh process: no list kept in memory from the other test's start (its end state, no more pages, would hold)
            com.ss.android.application.app.core.AppCore.getInstance().removeFeedState(1, "0");
            BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
            HomeFragment home = (HomeFragment) main.getCurrentPage();
            ArticleRecentFragment[] page = new ArticleRecentFragment[1];
            View decor = main.getWindow().getDecorView();
            // frames come at the display's pace (the feed's frame counter asks for every next frame while the list scrolls)
            ShadowChoreographer.setPaused(true);
            Await.await(() -> {
                frame(decor);
                for (Fragment f : home.getChildFragmentManager().getFragments()) {
                    if (f instanceof ArticleRecentFragment && f.getView() != null && "0".equals(((ArticleRecentFragment) f).getCurrentCategory().category)) {
                        page[0] = (ArticleRecentFragment) f;
                    }
                }
                return page[0] != null;
            });
            View swipe = page[0].getView().findViewById(com.ss.android.article.whatshot.R.id.feed_swipe_refresh);
            TextView tip = page[0].getView().findViewById(com.ss.android.article.whatshot.R.id.feed_notify_view);
            Await.await(() -> frame(decor) && Views.findShownText(decor, FIRST_TITLE) != null);

            // the user scrolls to the list's end: the load-more goes out and is held; back at the top, a pull
            hold.set("max_behot_time");
            RecyclerView list = page[0].getView().findViewById(com.ss.android.article.whatshot.R.id.feed_recycler_view);
            Await.await(() -> asked.stream().anyMatch(q -> q.get("max_behot_time") != null && !"0".equals(q.get("max_behot_time"))) || drag(decor, list, -900));
            while (list.canScrollVertically(-1)) {
                drag(decor, list, 900);
            }
            // two rows newer than the list's first come to the served feed
            for (int i = 1; i <= 2; i++) {
                rows.add(row(rows.get(0), 6800000000000000090L + i, 1765800000.0 + 600 * i, "Newer story " + i));
            }
            Await.await(() -> frame(decor) && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) swipe).isRefreshing());
            pull(decor, swipe);
            release[0].countDown();
            Await.await(() -> frame(decor) && Views.findShownText(decor, "Newer story 2") != null && Views.findShownText(decor, "Newer story 1") != null);
            assertTip(tip, "2 new articles");
            // the newest first, then the other, then the list's former first row; each once
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < page[0].mAdapter.getItemCount(); i++) {
                Object item = page[0].mAdapter.getItem(i);
                if (item instanceof com.ss.android.application.article.article.CellRef && ((com.ss.android.application.article.article.CellRef) item).article != null) {
                    titles.add(((com.ss.android.application.article.article.CellRef) item).article.mTitle);
                }
            }
            assertEquals(titles.toString(), List.of("Newer story 2", "Newer story 1", FIRST_TITLE), titles.subList(0, 3));
            assertEquals(titles.indexOf("Newer story 1"), titles.lastIndexOf("Newer story 1"));
            assertOnScreen(Views.findShownText(decor, "Newer story 2"));

            // the tips read their callers' text, never "<number> new stories": a refresh the server fails reads the network error
            fail[0] = true;
            Await.await(() -> frame(decor) && !tip.isShown() && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) swipe).isRefreshing());
            pull(decor, swipe);
            Await.await(() -> frame(decor) && tip.isShown());
            assertTip(tip, main.getString(com.ss.android.article.whatshot.R.string.ss_error_network_error));
            // offline (the device's connection gone), a pull asks nothing and the tip reads the no-connection text
            shadowOf(connectivity).setActiveNetworkInfo(null);
            Await.await(() -> frame(decor) && !tip.isShown() && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) swipe).isRefreshing());
            int before = asked.size();
            pull(decor, swipe);
            assertTip(tip, main.getString(com.ss.android.article.whatshot.R.string.ss_error_no_connections));
            assertEquals(before, asked.size());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
            release[0].countDown();
            server.route("/article/list", feed);
            while (rows.size() > served) {
                rows.remove(served);
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTipWithNoTextShowsNoBarOverTheFirstRow() throws Exception {
        BackendServer.start();
        com.ss.android.application.app.core.AppCore.getInstance().removeFeedState(1, "0");
        com.ss.android.application.app.core.AppCore.getInstance().removeFeedState(1, "1");
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        View decor = main.getWindow().getDecorView();
        ShadowChoreographer.setPaused(true);
        // For You's first load and World's, opened by its name on the strip; then a pull that finds nothing newer
        String[][] channels = {{"0", FIRST_TITLE}, {"1", "Leaders meet to discuss river treaty"}};
        for (String[] channel : channels) {
            if (!"0".equals(channel[0])) {
                View tab = (View) Views.findShownText(home.categoryTabStrip, "World").getParent();
                Rect drawn = new Rect();
                assertTrue(tab.isShown() && tab.isEnabled() && tab.getGlobalVisibleRect(drawn) && drawn.width() > 0);
                tab.performClick();
            }
            ArticleRecentFragment[] page = new ArticleRecentFragment[1];
            Await.await(() -> {
                frame(decor);
                for (Fragment f : home.getChildFragmentManager().getFragments()) {
                    if (f instanceof ArticleRecentFragment && f.isVisible() && channel[0].equals(((ArticleRecentFragment) f).getCurrentCategory().category)
                            && Views.findShownText(f.getView(), channel[1]) != null) {
                        page[0] = (ArticleRecentFragment) f;
                    }
                }
                return page[0] != null;
            });
            View swipe = page[0].getView().findViewById(com.ss.android.article.whatshot.R.id.feed_swipe_refresh);
            TextView tip = page[0].getView().findViewById(com.ss.android.article.whatshot.R.id.feed_notify_view);
            assertTrue(channel[0], !tip.isShown());
            Await.await(() -> frame(decor) && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) swipe).isRefreshing());
            pull(decor, swipe);
            Await.await(() -> frame(decor) && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) swipe).isRefreshing());
            assertTrue(channel[0], !tip.isShown());
            assertOnScreen(Views.findShownText(decor, channel[1]));
        }
    }

    private static void assertTip(TextView tip, String text) {
        assertEquals(text, tip.getText().toString());
        assertTrue(tip.isShown());
        assertOnScreen(tip);
    }

    private static JsonObject row(com.google.gson.JsonElement like, long id, double time, String title) {
        JsonObject row = like.getAsJsonObject().deepCopy();
        row.addProperty("group_id", id);
        row.addProperty("item_id", id);
        row.addProperty("behot_time", time);
        row.addProperty("title", title);
        return row;
    }

    private static void assertOnScreen(View view) {
        Rect drawn = new Rect();
        assertTrue(view.getGlobalVisibleRect(drawn) && drawn.width() > 0 && drawn.height() > 0 && new Rect(0, 0, 1080, 1920).contains(drawn));
    }

    /** A finger drags down from the top of the list; the screen draws its frames meanwhile (the spinner's animation ends in a drawn frame, where it starts the refresh). */
    private static void pull(View decor, View swipe) {
        drag(decor, swipe, 750);
    }

    /** A finger drags over the view by dy (down from near its top, or up from near its bottom), frames drawn meanwhile. */
    private static boolean drag(View decor, View view, int dy) {
        Rect r = new Rect();
        assertTrue(view.isShown() && view.isEnabled() && view.getGlobalVisibleRect(r));
        float x = r.centerX();
        float y = dy > 0 ? r.top + 30 : r.bottom - 30;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 15; i++) {
            frame(decor);
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 15f, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        for (int i = 0; i < 30; i++) {
            frame(decor);
        }
        return false;
    }

    /** One frame as the device draws it: the window's drawing time is the frame's, then the clock moves on. */
    private static boolean frame(View decor) {
        if (screen == null) {
            screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        decor.draw(new Canvas(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return true;
    }

    private static Bitmap screen;

    private static final String FIRST_TITLE = "City council approves new bike lanes downtown";

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
