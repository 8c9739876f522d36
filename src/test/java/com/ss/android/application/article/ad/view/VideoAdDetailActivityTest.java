/*
 * Runs a video ad from the feed to its landing page. The test registers media info for the ad's
 * video with ShadowMediaPlayer, opens the main page on pager page 3, and scrolls the feed until a
 * cell with an ad media container is bound. Tapping the media starts VideoAdDetailActivity. The
 * test drives that activity through its lifecycle, fires the video surface callback, and waits for
 * the play event in the backend's app log. It then sends two bridge calls to the landing WebView
 * and checks the javascript answers.
 */
package com.ss.android.application.article.ad.view;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import backend.AppStart;
import backend.BackendServer;
import backend.routes.NetworkRoutes;

@RunWith(RobolectricTestRunner.class)
public class VideoAdDetailActivityTest {
    /**
     * This is a depth-first search in child order. It returns the first TextureView found and null
     * if there is none.
     */
    private static TextureView findTexture(View view) {
        if (view instanceof TextureView) return (TextureView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = findTexture(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The Tech channel's ad cell (backend/feed.json) shows as a video ad card; tapping its video opens the landing page,
     * which plays the ad's video from the play info, loads the ad's page and answers the page's appInfo/adInfo calls. */
    @Test
    public void feedAdCardOpensTheLandingWithVideoAndPage() throws Exception {
        BackendServer server = BackendServer.start();
        // ShadowMediaPlayer needs media info registered for this exact data source to prepare it.
        // Here that is a 4000 ms duration with a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/video/file/bq2_480.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 10));
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        home.viewPager.setCurrentItem(3);
        // One-element arrays let the lambda below store what it finds.
        View[] media = new View[1];
        View[] card = new View[1];
        await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof ArticleRecentFragment && f.getView() != null && "3".equals(((ArticleRecentFragment) f).getCurrentCategory().category)) {
                    RecyclerView list = f.getView().findViewById(R.id.feed_recycler_view);
                    // Scrolling to each position and draining the looper binds that row, so its
                    // holder can be looked up. The loop stops at the first row with an ad media
                    // container.
                    for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount() && media[0] == null; p++) {
                        list.scrollToPosition(p);
                        shadowOf(Looper.getMainLooper()).idle();
                        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                        media[0] = holder == null ? null : holder.itemView.findViewById(R.id.ad_media_content_container);
                        // The card is cleared together with the media whenever a row has no
                        // holder, so the two always come from the same row.
                        card[0] = holder == null ? null : holder.itemView;
                    }
                }
            }
            return media[0] != null;
        });
        assertTrue(media[0].isShown() && media[0].isEnabled());
        // the card's advertiser line shows the ad's source and its button the ad's button text
        TextView advertiser = card[0].findViewById(R.id.ad_advertiser);
        TextView button = card[0].findViewById(R.id.ad_call_to_action_button);
        assertTrue(advertiser.isShown() && button.isShown());
        assertEquals("Peak Outfitters", advertiser.getText().toString());
        assertEquals("Open", button.getText().toString());
        // Earlier starts are drained, so the next intent read is the one started by the tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        media[0].performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoAdDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Only onCreate has run here, so the landing URL is loaded during creation.
        ActivityController<VideoAdDetailActivity> page = Robolectric.buildActivity(VideoAdDetailActivity.class, intent).create();
        VideoAdDetailActivity activity = page.get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("https://ads.example/shoes", shadowOf(web).getLastLoadedUrl());
        // The rest of the lifecycle must run before the title and the video view are filled in.
        page.start().postCreate(null).resume().visible();
        assertEquals("Trail shoes for every path", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        ViewGroup container = activity.findViewById(R.id.video_container);
        TextureView texture = findTexture(container);
        // The surface callback is called directly with a new SurfaceTexture, because this is what
        // lets the player start.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        String log = "";
        // This waits up to 1500 rounds of 10 ms. Each round moves the main looper's clock 10 ms,
        // so timed player and log tasks run.
        for (int i = 0; i < 1500 && !log.contains("\"label\":\"play\""); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            log = server.state.get(NetworkRoutes.APP_LOG).toString();
        }
        // The video path is the backend URL the media info was registered for.
        assertEquals(server.baseUrl() + "/video/file/bq2_480.mp4", activity.getAdModel().getVideoInfo().localPath);
        // the landing page's player reports the ad's play to the app log
        assertTrue(log, log.contains("\"category\":\"landing_ad\",\"tag\":\"umeng\",\"label\":\"play\",\"value\":72"));

        // the page asks for the ad's and the app's info through the bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bytedance://adInfo?callback=onAd"));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastLoadedUrl();
        // The ad info reaches the page as a quoted JSON string, which is why its inner quotes
        // appear escaped.
        assertTrue(answer, answer.startsWith("javascript:window.onAd&&window.onAd(") && answer.contains("\\\"cid\\\":72"));
        // With no callback given, the app info answer goes to a fixed function name.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bytedance://appInfo");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.appInfoDidFinish&&window.appInfoDidFinish("));
        activity.finish();
        // The landing activity is paused, stopped and destroyed so its player and WebView are torn
        // down.
        page.pause().stop().destroy();
    }
}
