package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        ArticleRecentFragment[] page = new ArticleRecentFragment[1];
        Await.await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof ArticleRecentFragment && f.getView() != null && "0".equals(((ArticleRecentFragment) f).getCurrentCategory().category)) {
                    page[0] = (ArticleRecentFragment) f;
                }
            }
            return page[0] != null && Views.findShownText(page[0].getView(), FIRST_TITLE) != null;
        });
        // two rows newer than the list's first come to the served feed
        JsonArray rows = BackendServer.start().data("feed").getAsJsonObject("lists").getAsJsonArray("0");
        for (int i = 1; i <= 2; i++) {
            JsonObject row = rows.get(0).getAsJsonObject().deepCopy();
            row.addProperty("group_id", 6800000000000000090L + i);
            row.addProperty("item_id", 6800000000000000090L + i);
            row.addProperty("behot_time", 1765800000.0 + 600 * i);
            row.addProperty("title", "Newer story " + i);
            rows.add(row);
        }
        View decor = main.getWindow().getDecorView();
        // frames come at the display's pace (the feed's frame counter asks for every next frame while the list scrolls)
        ShadowChoreographer.setPaused(true);
        pull(decor, page[0].getView().findViewById(com.ss.android.article.whatshot.R.id.feed_swipe_refresh));
        Await.await(() -> frame(decor) && Views.findShownText(decor, "Newer story 2") != null && Views.findShownText(decor, "Newer story 1") != null);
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

    }

    private static void assertOnScreen(View view) {
        Rect drawn = new Rect();
        assertTrue(view.getGlobalVisibleRect(drawn) && drawn.width() > 0 && drawn.height() > 0 && new Rect(0, 0, 1080, 1920).contains(drawn));
    }

    /** A finger drags down from the top of the list; the screen draws its frames meanwhile (the spinner's animation ends in a drawn frame, where it starts the refresh). */
    private static void pull(View decor, View swipe) {
        Rect r = new Rect();
        assertTrue(swipe.isShown() && swipe.isEnabled() && swipe.getGlobalVisibleRect(r));
        float x = r.centerX();
        float y = r.top + 30;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 15; i++) {
            frame(decor);
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + 50 * i, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 750, 0));
        for (int i = 0; i < 30; i++) {
            frame(decor);
        }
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
