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

    /** From the launcher's For You feed, the Storm video row opens the video page; its 12 s video plays, and its seek bar shows where the video is and seeks where dragged. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theVideoPagesSeekBarShowsWhereTheVideoIsAndSeeksWhereDragged() throws Exception {
        BackendServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/st4_720.mp4"), new ShadowMediaPlayer.MediaInfo(12000, 10));
        com.ss.android.application.app.mainpage.BottomTabMainActivity main = Robolectric.buildActivity(
                com.ss.android.application.app.mainpage.BottomTabMainActivity.class, backend.AppStart.mainPageIntent()).setup().get();
        com.ss.android.application.app.mainpage.HomeFragment home = (com.ss.android.application.app.mainpage.HomeFragment) main.getCurrentPage();
        View[] row = new View[1];
        backend.Await.awaitAdvancingClock(() -> {
            for (androidx.fragment.app.Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof com.ss.android.application.article.feed.ArticleRecentFragment && f.isVisible()
                        && "0".equals(((com.ss.android.application.article.feed.ArticleRecentFragment) f).getCurrentCategory().category)) {
                    androidx.recyclerview.widget.RecyclerView list = f.getView().findViewById(R.id.feed_recycler_view);
                    int storm = ((com.ss.android.application.article.feed.ArticleListAdapter) list.getAdapter()).getHeaderCount() + 3;
                    if (list.getAdapter().getItemCount() > storm) {
                        ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(storm, 0);
                        shadowOf(Looper.getMainLooper()).idle();
                        row[0] = list.findViewHolderForAdapterPosition(storm).itemView;
                    }
                }
            }
            return row[0] != null && backend.Views.findShownText(row[0], "Storm brings record rainfall to the coast") != null;
        });
        assertTrue(row[0].isShown() && row[0].isEnabled() && row[0].getWidth() > 0 && row[0].getHeight() > 0);
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // a tap waits for a possible second one
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewVideoDetailActivity activity = Robolectric.buildActivity(NewVideoDetailActivity.class, intent).setup().get();
        backend.Await.awaitAdvancingClock(() -> activity.getVideoController() != null);
        VideoController video = activity.getVideoController();
        ((TextureView) ((NativeRenderView) video.getRenderView()).getPlayerView()).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        backend.Await.awaitAdvancingClock(video::isPlaying);
        assertEquals("v0300fb40000st4", video.getArticle().getVideoId());
        com.ss.android.application.app.opinions.detail.OpinionDetailActivityTest.seekBarShowsAndSeeksTheVideo(activity, video::getCurrentPosition, 12000);
    }
}
