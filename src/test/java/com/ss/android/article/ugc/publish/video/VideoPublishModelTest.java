package com.ss.android.article.ugc.publish.video;

import static com.ss.android.article.ugc.upload.service.UgcUploadServiceTest.idleUntil;
import static com.ss.android.article.ugc.upload.service.UgcUploadServiceTest.publishFromEditor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import backend.Await;
import backend.BackendServer;
import backend.Views;
import backend.routes.ComposeRoutes;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity;
import com.ss.android.application.app.opinions.detail.OpinionDetailActivityTest;
import com.ss.android.article.ugc.upload.service.UgcUploadServiceTest;
import com.ss.android.article.whatshot.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
public class VideoPublishModelTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void videoPostFromTheEditorIsUploadedWithItsCoverThenPublished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "waves.mp4");
        Files.write(video.toPath(), new byte[4096]);
        // the platform's decoder gives the video's first frame
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
        AlbumHelper.VideoInfo picked = new AlbumHelper.VideoInfo();
        picked.setVideoPath(video.getPath());
        picked.setDuration(15500);
        publishFromEditor("Waves at dusk", R.id.opinion_post_video_btn, picked);

        BackendServer server = BackendServer.start();
        idleUntil(() -> server.state.containsKey(ComposeRoutes.POSTS) && ((JsonArray) server.state.get(ComposeRoutes.POSTS)).size() > 0);
        JsonArray posts = (JsonArray) server.state.get(ComposeRoutes.POSTS);
        JsonObject last = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("post_video", last.get("kind").getAsString());
        assertEquals("Waves at dusk", last.get("title").getAsString());
        // the uploaded file (the stand-in names its vid after the stored file), with the first frame as cover
        JsonObject videoInfo = last.getAsJsonObject("video_info");
        Map<?, ?> files = (Map<?, ?>) server.state.get(ComposeRoutes.FILES);
        assertTrue(files.containsKey("tos-video/" + videoInfo.get("video_id").getAsString().substring(1)));
        assertEquals(64, videoInfo.getAsJsonObject("cover_info").get("width").getAsInt());
        assertEquals(15, videoInfo.get("video_duration").getAsInt());
        // the profile's row shows the video's cover; the row opens the post page, which shows the post with its player, comments and toolbar
        View row = UgcUploadServiceTest.ownProfileShows("Waves at dusk");
        ImageView cover = row.findViewById(R.id.opinion_large_image_venus_opt);
        assertTrue(cover.isShown());
        // its play image and duration on the cover (where the row lies depends on the profile's tab pages)
        ImageView play = row.findViewById(R.id.opinion_video_cover_play_icon_venus_opt);
        assertTrue(play.isShown() && play.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("00:15", ((android.widget.TextView) row.findViewById(R.id.opinion_video_cover_time_txt_venus_opt)).getText().toString());
        // the cover the editor made from that frame went up with the video: the row's cover url serves its bytes, and the row shows it
        File made = app.getCacheDir().listFiles((dir, name) -> name.startsWith("cover"))[0];
        HttpURLConnection served = (HttpURLConnection) new URL(server.baseUrl() + "/" + videoInfo.getAsJsonObject("cover_info").get("uri").getAsString()).openConnection();
        assertEquals(200, served.getResponseCode());
        assertArrayEquals(Files.readAllBytes(made.toPath()), served.getInputStream().readAllBytes());
        idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(64f / 36, shown.getWidth() / (float) shown.getHeight(), 0.01f);
        View title = Views.findShownTextContaining(row, "Waves at dusk");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        title.performClick();
        Intent[] open = new Intent[1];
        Await.awaitAdvancingClock(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        OpinionDetailActivity page = Robolectric.buildActivity(OpinionDetailActivity.class, open[0]).setup().get();
        // the player shows in the post
        Await.await(() -> page.findViewById(R.id.opinion_detail_container).findViewById(R.id.fullscreen_btn) != null
                && OpinionDetailActivityTest.onScreen(page.findViewById(R.id.fullscreen_btn)));
        assertTrue(OpinionDetailActivityTest.onScreen(Views.findShownTextContaining(page.findViewById(R.id.opinion_detail_container), "Waves at dusk")));
        assertTrue(OpinionDetailActivityTest.onScreen(page.findViewById(R.id.opinion_detail_comment_container)));
        assertTrue(OpinionDetailActivityTest.onScreen(page.findViewById(R.id.opinion_detail_toolbar)));
    }

    /** The stand-in's video post (8806) shows the play icon and its duration on its cover in the #travel page's list. */
    @Test
    public void theStandInsVideoRowShowsThePlayIconAndDurationOnItsCover() throws Exception {
        com.bytedance.router.SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        android.app.Activity travel = Robolectric.buildActivity(com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View[] first = new View[1];
        Await.awaitAdvancingClock(() -> (first[0] = Views.findShownTextContaining(travel.getWindow().getDecorView(), "Sunset over the harbour")) != null);
        while (!(first[0].getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            first[0] = (View) first[0].getParent();
        }
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) first[0].getParent();
        // the list scrolled on to the video post's row (the older posts load on at its end), which then lies whole at the top
        Await.awaitAdvancingClock(() -> {
            list.scrollBy(0, 300);
            return Views.findShownTextContaining(list, "Waves under the pier") != null;
        });
        View waves = Views.findShownTextContaining(list, "Waves under the pier");
        while (waves.getParent() != list) {
            waves = (View) waves.getParent();
        }
        list.scrollBy(0, waves.getTop());
        assertPlayIconAndDuration(waves, "00:15");
    }


    /** The row's play image is drawn at the middle of its cover and its duration, in white, inside the cover's bottom right corner. */
    private static void assertPlayIconAndDuration(View row, String duration) {
        android.graphics.Rect cover = new android.graphics.Rect();
        android.graphics.Rect icon = new android.graphics.Rect();
        android.graphics.Rect time = new android.graphics.Rect();
        assertTrue(row.findViewById(R.id.opinion_large_image_venus_opt).getGlobalVisibleRect(cover));
        View play = row.findViewById(R.id.opinion_video_cover_play_icon_venus_opt);
        android.widget.TextView length = row.findViewById(R.id.opinion_video_cover_time_txt_venus_opt);
        assertTrue(cover + " " + icon + " " + ((ImageView) play).getDrawable(), play.isShown() && play.getGlobalVisibleRect(icon) && cover.contains(icon) && Math.abs(icon.centerX() - cover.centerX()) <= 1
                && ((ImageView) play).getDrawable() instanceof android.graphics.drawable.BitmapDrawable); // the play image
        assertEquals(android.graphics.Color.WHITE, length.getCurrentTextColor());
        assertTrue(length.isShown() && length.getGlobalVisibleRect(time) && time.right >= cover.right - 1 && time.bottom >= cover.bottom - 1);
        assertEquals(duration, length.getText().toString());
    }
}
