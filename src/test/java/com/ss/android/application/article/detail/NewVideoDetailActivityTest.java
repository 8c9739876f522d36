package com.ss.android.application.article.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.application.article.video.NativeRenderView;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewVideoDetailActivityTest {
    /** A cell with the backend's video article (detail type 5) opens the video detail: it shows the article and plays, seeks, goes full screen, pauses and releases its video. */
    @Test
    public void launcherOpensTheVideoDetailWhichPlaysTheArticlesVideo() throws Exception {
        BackendServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/ck9_720.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 10));
        // a list cell holding the backend's video article opens it
        Article article = ArticleFeedLoader.fetchArticleDetail(ArticleCache.getInstance(RuntimeEnvironment.getApplication()), 6003L, 6003L, 1, true, null, false).article;
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailLauncher.INSTANCE.openFromActivity(list, 1, new CellRef("0", null, 0L, article), 1, new EventParamHelper("test"), false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NewVideoDetailActivity> controller = Robolectric.buildActivity(NewVideoDetailActivity.class, intent).setup();
        NewVideoDetailActivity activity = controller.get();
        for (int i = 0; i < 2000 && activity.getVideoController() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        VideoController video = activity.getVideoController();
        // The display hands the video's texture view its surface (Robolectric draws nothing).
        TextureView texture = (TextureView) ((NativeRenderView) video.getRenderView()).getPlayerView();
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Harbour fireworks light up the night", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        assertTrue(video.isPlaying());
        assertEquals("v0300fb40000ck9", video.getArticle().getVideoId());
        video.seekTo(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(video.getCurrentPosition() >= 3000);
        // the player's full-screen button, then back
        activity.findViewById(R.id.fullscreen_btn).performClick();
        assertTrue(video.isFullScreen());
        assertEquals(View.GONE, activity.findViewById(R.id.detail_source).getVisibility());
        activity.onBackPressed();
        assertFalse(video.isFullScreen());
        assertFalse(activity.isFinishing());
        controller.pause();
        assertFalse(video.isPlaying());
        controller.stop().destroy();
        assertTrue(video.isInitialState());
    }

    /**
     * From the launcher's feed, a video row opens its page, whose video plays to its end: the player shows its replay
     * control, and a tap on it plays the video again from its start. A row whose video file is missing shows the
     * player's error tip instead, with no replay.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
    public void aVideoPlayedToItsEndShowsReplayWhichPlaysItAgainFromItsStart() throws Exception {
        BackendServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/ck9_720.mp4"), new ShadowMediaPlayer.MediaInfo(8000, 10));
        com.ss.android.application.app.mainpage.BottomTabMainActivity main = Robolectric.buildActivity(
                com.ss.android.application.app.mainpage.BottomTabMainActivity.class, backend.AppStart.mainPageIntent()).setup().get();
        android.graphics.Rect drawn = new android.graphics.Rect();
        // a video whose file is missing: its page shows the error tip, no replay (the row lies above the other)
        NewVideoDetailActivity missing = openRow(main, "Storm brings record rainfall to the coast");
        ((TextureView) missing.findViewById(R.id.texture_view)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        View error = missing.findViewById(R.id.error_retry);
        backend.Await.awaitAdvancingClock(() -> error.isShown() && error.getWidth() > 0);
        assertTrue(error.getGlobalVisibleRect(drawn) && drawn.width() > 100 && drawn.height() > 100);
        assertTrue(backend.Views.findShownText(error, missing.getString(R.string.video_error_tip)) != null);
        assertFalse(missing.findViewById(R.id.share_layout_replay).isShown() || missing.getVideoController().isPlaying());
        missing.finish();

        NewVideoDetailActivity page = openRow(main, "Harbour fireworks light up the night");
        // the display hands the video's texture view its surface (Robolectric draws nothing); the video plays to its end
        ((TextureView) page.findViewById(R.id.texture_view)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        VideoController video = page.getVideoController();
        backend.Await.awaitAdvancingClock(video::isPlaying);
        View replay = page.findViewById(R.id.share_layout_replay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        backend.Await.awaitAdvancingClock(() -> replay.isShown() && replay.getWidth() > 0);
        assertTrue(replay.getGlobalVisibleRect(drawn) && new android.graphics.Rect(0, 0, 1080, 1920).contains(drawn) && drawn.width() > 100 && drawn.height() > 100);
        assertTrue(replay.isEnabled() && !video.isPlaying() && video.getCurrentPosition() > 7900 && !page.findViewById(R.id.pause_video).isShown());
        replay.performClick();
        backend.Await.awaitAdvancingClock(() -> video.isPlaying() && !replay.isShown() && video.getCurrentPosition() > 0);
        long position = video.getCurrentPosition();
        assertTrue(position < 2000);
        backend.Await.awaitAdvancingClock(() -> video.getCurrentPosition() > position);
    }

    /** From the launcher's feed, a video row opens its page, whose video played to its end shows its share cells, each its channel's; they share the video. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the cells' pixels
    public void aVideoPlayedToItsEndSharesItThroughItsShareCells() throws Exception {
        BackendServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/ck9_720.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 10));
        NewVideoDetailActivity page = openRow(Robolectric.buildActivity(com.ss.android.application.app.mainpage.BottomTabMainActivity.class,
                backend.AppStart.mainPageIntent()).setup().get(), "Harbour fireworks light up the night");
        ((TextureView) page.findViewById(R.id.texture_view)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        com.ss.android.application.app.opinions.detail.OpinionDetailActivityTest.shareCellsShareTheVideo(page, "Harbour fireworks light up the night");
    }

    /** From the launcher's For You feed, the Storm video row opens the video page; its 12 s video plays, and its seek bar shows where the video is and seeks where dragged. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theVideoPagesSeekBarShowsWhereTheVideoIsAndSeeksWhereDragged() throws Exception {
        BackendServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/st4_720.mp4"), new ShadowMediaPlayer.MediaInfo(12000, 10));
        com.ss.android.application.app.mainpage.BottomTabMainActivity main = Robolectric.buildActivity(
                com.ss.android.application.app.mainpage.BottomTabMainActivity.class, backend.AppStart.mainPageIntent()).setup().get();
        NewVideoDetailActivity activity = openRow(main, "Storm brings record rainfall to the coast");
        VideoController video = activity.getVideoController();
        ((TextureView) ((NativeRenderView) video.getRenderView()).getPlayerView()).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        backend.Await.awaitAdvancingClock(video::isPlaying);
        assertEquals("v0300fb40000st4", video.getArticle().getVideoId());
        com.ss.android.application.app.opinions.detail.OpinionDetailActivityTest.seekBarShowsAndSeeksTheVideo(activity, video::getCurrentPosition, 12000);
    }

    /** The Video tab's rows each open their video page, which plays: the player drawn across the screen above the title, the source, the like bar, "Comments" and the comment bar. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theVideoTabsRowsOpenTheirVideoPagesWithTheArticleDrawnBelowThePlayer() throws Exception {
        BackendServer.start();
        com.ss.android.application.app.mainpage.BottomTabMainActivity main = Robolectric.buildActivity(
                com.ss.android.application.app.mainpage.BottomTabMainActivity.class, backend.AppStart.mainPageIntent()).setup().get();
        View tab = main.getBottomTabLayout().getChildAt(1);
        android.graphics.Rect drawn = new android.graphics.Rect();
        assertTrue(tab.isShown() && tab.isEnabled() && tab.getGlobalVisibleRect(drawn));
        tab.performClick();
        for (String[] row : new String[][]{{"Harbour cranes in slow motion", "g301"}, {"Ferry crossing in a storm", "g302"}}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/" + row[1] + "_720.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 10));
            NewVideoDetailActivity page = openRow(main, row[0]);
            ((TextureView) page.findViewById(R.id.texture_view)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
            VideoController video = page.getVideoController();
            backend.Await.awaitAdvancingClock(() -> video.isPlaying() && video.getCurrentPosition() > 0);
            long position = video.getCurrentPosition();
            backend.Await.awaitAdvancingClock(() -> video.getCurrentPosition() > position && page.findViewById(R.id.write_comment_layout) != null
                    && page.findViewById(R.id.write_comment_layout).getWidth() > 0);
            assertEquals(row[0], ((TextView) page.findViewById(R.id.detail_title)).getText().toString());
            assertTrue(page.findViewById(R.id.texture_view).getGlobalVisibleRect(drawn) && drawn.width() == 1080);
            for (int id : new int[]{R.id.detail_title, R.id.detail_source, R.id.detail_dig_view, R.id.comment_title_text, R.id.write_comment_layout}) {
                int above = drawn.bottom;
                assertTrue(page.findViewById(id).getGlobalVisibleRect(drawn) && drawn.top >= above && drawn.height() > 0 && drawn.bottom <= 1920);
            }
            page.finish();
        }
    }

    /** Taps the main page's shown row with that title (For You's list scrolled down until it shows) and opens the video page it starts, with its player. */
    private static NewVideoDetailActivity openRow(com.ss.android.application.app.mainpage.BottomTabMainActivity main, String title) throws Exception {
        View[] row = new View[1], list = new View[1];
        backend.Await.awaitAdvancingClock(() -> {
            View text = backend.Views.findShownText(main.getWindow().getDecorView(), title);
            View first = backend.Views.findShownText(main.getWindow().getDecorView(), "City council approves new bike lanes downtown");
            for (View v = text != null ? text : first; v != null && !(v instanceof androidx.recyclerview.widget.RecyclerView); v = (View) v.getParent()) {
                row[0] = v;
                list[0] = (View) v.getParent();
            }
            if (text == null && list[0] != null) {
                list[0].scrollBy(0, 300); // down For You's list until the row shows
            }
            return text != null;
        });
        assertTrue(row[0].isShown() && row[0].isEnabled() && row[0].getWidth() > 0 && row[0].getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a while after the last tap
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // a tap waits for a possible second one
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewVideoDetailActivity page = Robolectric.buildActivity(NewVideoDetailActivity.class, intent).setup().get();
        backend.Await.await(() -> page.getVideoController() != null && page.findViewById(R.id.texture_view) != null);
        return page;
    }
}
