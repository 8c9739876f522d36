package com.ss.android.application.article.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.ad.symphony.AdSymphonyManager;
import com.ss.android.application.article.ad.util.AdIntentHelper;
import com.ss.android.article.whatshot.R;

import org.json.JSONObject;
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
import backend.routes.NetworkRoutes;

@RunWith(RobolectricTestRunner.class)
public class VideoAdDetailActivityTest {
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

    /** A feed video ad's landing page (found by extra_ad_key) shows its title and plays the video the backend's play info names. */
    @Test
    public void landingPagePlaysTheAdsVideoFromThePlayInfo() throws Exception {
        BackendServer server = BackendServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/video/file/bq2_480.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 10));
        NativeAd nativeAd = new NativeAd();
        nativeAd.parseFromJson(null, new JSONObject("{\"common_data\":{\"ad_id\":\"71\",\"label\":\"Ad\",\"log_extra\":{\"rit\":1}},"
                + "\"ad_data\":{\"id\":71,\"title\":\"Trail shoes for every path\",\"type\":\"web\",\"button_text\":\"Open\","
                + "\"web_url\":\"https://ads.example/shoes\",\"video_info\":{\"video_id\":\"v0300fb40000bq2\",\"video_signature\":\"sig-7f3a\",\"width\":640,\"height\":360}}}"), false, false);
        AdContract ad = (AdContract) AdSymphonyManager.getInstance(RuntimeEnvironment.getApplication()).getNativeAdManager().loadNativeAd(nativeAd);
        // as the feed's ad card opens a browser-open ad
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAdDetailActivity.class);
        AdIntentHelper.putAdExtra(RuntimeEnvironment.getApplication(), intent, ad);
        ActivityController<VideoAdDetailActivity> page = Robolectric.buildActivity(VideoAdDetailActivity.class, intent).setup();
        VideoAdDetailActivity activity = page.get();
        assertEquals("Trail shoes for every path", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        ViewGroup container = activity.findViewById(R.id.video_container);
        TextureView texture = findTexture(container);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        String log = "";
        for (int i = 0; i < 1500 && !log.contains("\"label\":\"play\""); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            log = server.state.get(NetworkRoutes.APP_LOG).toString();
        }
        assertEquals(server.baseUrl() + "/video/file/bq2_480.mp4", ad.getVideoInfo().localPath);
        // the landing page's player reports the ad's play to the app log
        assertTrue(log, log.contains("\"category\":\"landing_ad\",\"tag\":\"umeng\",\"label\":\"play\",\"value\":71"));
        activity.finish();
        page.pause().stop().destroy();
    }
}
