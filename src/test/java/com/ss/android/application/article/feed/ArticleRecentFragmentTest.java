package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
