package com.ss.android.application.app.opinions.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Await;
import backend.BackendServer;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.opinions.init.OpinionHooksRegistry;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
public class OpinionDetailActivityTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view is drawn inside the 1080x1920 window. */
    public static boolean onScreen(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        return v.isShown() && v.getGlobalVisibleRect(r) && new android.graphics.Rect(0, 0, 1080, 1920).contains(r);
    }

    @Test
    public void postOpenedByIdsIsFetchedAndShown() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionHooksRegistry.INSTANCE.getHooks().openDetail(caller, new CellRef("", "", 0L, new Article(8801L, 8801L, 0)),
                new EventParamHelper("test"), false, 1, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // a start after the process was gone: no list is kept in memory, so the page fetches the post by its ids
        AppCore.getInstance().removeFeedState(1, intent.getStringExtra("article_list_data_key"));
        OpinionDetailActivity activity = Robolectric.buildActivity(OpinionDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Await.awaitAdvancingClock(() -> shows(root, "Sunset over the harbour"));
        assertTrue(shows(root, "Sunset over the harbour"));
        // the title bar, the post, its comments and the toolbar are on the screen
        assertTrue(onScreen(activity.findViewById(R.id.opinion_detail_titlebar)));
        assertTrue(onScreen(activity.findViewById(R.id.opinion_detail_container)));
        Await.await(() -> onScreen(activity.findViewById(R.id.opinion_detail_comment_container)));
        assertTrue(onScreen(activity.findViewById(R.id.opinion_detail_toolbar)));
        assertEquals("Maya Ortiz", ((TextView) activity.findViewById(R.id.opinion_detail_header)
                .findViewById(R.id.opinion_source_name)).getText().toString());
        // the header's name, time and Follow are drawn side by side or stacked, none over another; the title bar
        // shows the author only once the header has scrolled away
        View header = activity.findViewById(R.id.opinion_detail_header);
        assertFalse(activity.findViewById(R.id.opinion_title_bar_name).isShown());
        View[] texts = {header.findViewById(R.id.opinion_source_name), header.findViewById(R.id.opinion_time), header.findViewById(R.id.opinion_follow_btn)};
        android.graphics.Rect[] rects = new android.graphics.Rect[texts.length];
        for (int i = 0; i < texts.length; i++) {
            assertTrue(onScreen(texts[i]) && texts[i].getGlobalVisibleRect(rects[i] = new android.graphics.Rect()));
            for (int j = 0; j < i; j++) {
                assertTrue(rects[j] + " " + rects[i], !android.graphics.Rect.intersects(rects[j], rects[i]));
            }
        }
        assertEquals(View.GONE, activity.findViewById(R.id.opinion_loading_layout).getVisibility());

        // follow from the post's header: sign-in first, then the follow reaches the server
        View follow = activity.findViewById(R.id.opinion_detail_header).findViewById(R.id.opinion_follow_btn);
        assertTrue(follow.isShown() && follow.isEnabled());
        follow.performClick();
        Intent signInIntent = shadowOf(activity).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        Await.await(signIn::isFinishing);
        shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, null);
        BackendServer server = BackendServer.start();
        Await.await(() -> String.valueOf(server.state.get("follow.following")).contains("3101")
                && ((TextView) follow).getText().toString().equals(activity.getString(R.string.subscribe_following)));

        // like from the toolbar sends the item action
        View like = activity.findViewById(R.id.bottom_dig_img);
        assertTrue(like.isShown() && like.isEnabled());
        like.performClick();
        Await.await(() -> String.valueOf(server.state.get("detail.item.actions")).contains("\"digg\""));
        assertTrue(String.valueOf(server.state.get("detail.item.actions")).contains("8801"));

        // repost from the share sheet: @ suggestions while typing, then the repost reaches the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View share = activity.findViewById(R.id.action_share);
        assertTrue(share.isShown() && share.isEnabled());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.ss.android.application.article.share.RepostActionDialog sheet =
                (com.ss.android.application.article.share.RepostActionDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText input = sheet.findViewById(R.id.user_action_repost_input);
        assertTrue(input.isShown());
        input.setText("@Ma");
        input.setSelection(3);
        Await.awaitAdvancingClock(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null
                && shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing()
                && shows(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "Maya Ortiz"));
        input.setText("Great view");
        View repost = sheet.findViewById(R.id.user_action_repost);
        assertTrue(repost.isShown() && repost.isEnabled());
        repost.performClick();
        Await.await(() -> String.valueOf(server.state.get(backend.routes.ComposeRoutes.POSTS)).contains("Great view"));
        // the repost shows on the own profile with the post it quotes
        assertTrue(shows(com.ss.android.article.ugc.upload.service.UgcUploadServiceTest.ownProfileShows("Great view"), "Sunset over the harbour"));

        // an empty repost from the full-screen editor is published with the default repost text
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.ss.android.application.article.share.RepostActionDialog again =
                (com.ss.android.application.article.share.RepostActionDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View fullScreen = again.findViewById(R.id.user_action_repost_fullscreen);
        assertTrue(fullScreen.isShown() && fullScreen.isEnabled());
        fullScreen.performClick();
        com.ss.android.application.app.opinions.ugc.OpinionPostActivity editor = Robolectric.buildActivity(
                com.ss.android.application.app.opinions.ugc.OpinionPostActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.opinion_post_edit_text)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View post = editor.findViewById(R.id.opinion_post_btn);
        assertTrue(post.isShown() && post.isEnabled());
        post.performClick();
        Await.await(editor::isFinishing);
        com.google.gson.JsonArray posts = (com.google.gson.JsonArray) server.state.get(backend.routes.ComposeRoutes.POSTS);
        assertEquals("Repost", posts.get(posts.size() - 1).getAsJsonObject().get("content").getAsString());
        assertEquals("Posted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two authors followed from their posts' headers, Mark Chen and Lena Park: their reopened posts' headers read
     * Following and Lena's #travel row offers no Follow; an unfollow of Ana Costa, not followed, leaves her post's Follow.
     */
    @Test
    public void authorsFollowedReadFollowingOnTheirReopenedPostsAndInTheirHashtagRow() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        backend.AppStart.bindUploadService();
        com.ss.android.application.social.account.AccountManager.getInstance().login(app, "google", null);
        Await.await(() -> com.ss.android.application.app.core.AccountSession.getInstance().getUserId() == 1001);
        for (long post : new long[]{8805, 8811}) {
            TextView follow = openPost(post).findViewById(R.id.opinion_detail_header).findViewById(R.id.opinion_follow_btn);
            Await.awaitAdvancingClock(() -> follow.isShown() && follow.isEnabled() && follow.length() > 0);
            if ("Follow".contentEquals(follow.getText())) { // another test may have followed the author
                follow.performClick();
            }
            Await.awaitAdvancingClock(() -> "Following".contentEquals(follow.getText()));
        }
        com.ss.android.application.app.nativeprofile.NativeProfileFragmentTest.unfollowAndAwaitTheAnswer(2003);
        for (String[] post : new String[][]{{"8805", "Following"}, {"8811", "Following"}, {"8803", "Follow"}}) {
            TextView follow = openPost(Long.parseLong(post[0])).findViewById(R.id.opinion_detail_header).findViewById(R.id.opinion_follow_btn);
            Await.awaitAdvancingClock(() -> onScreen(follow) && post[1].contentEquals(follow.getText()));
        }
        com.bytedance.router.SmartRouter.buildRoute(app, "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        Activity travel = Robolectric.buildActivity(com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Lena's row, its author drawn on the screen, offers no Follow (a feed row hides it for an author followed)
        View[] name = new View[1];
        Await.awaitAdvancingClock(() -> (name[0] = backend.Views.findShownText(travel.getWindow().getDecorView(), "Lena Park")) != null && onScreen(name[0]));
        View row = com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest.row(name[0], "Lena Park");
        assertTrue(shows(row, "Two platforms of the coast line") && !row.findViewById(R.id.opinion_follow_btn).isShown());
        com.ss.android.application.app.core.AccountSession.getInstance().logout(); // signed out, as the class's first test begins
    }

    private static OpinionDetailActivity openPost(long id) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionHooksRegistry.INSTANCE.getHooks().openDetail(caller, new CellRef("", "", 0L, new Article(id, id, 0)),
                new EventParamHelper("test"), false, 1, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppCore.getInstance().removeFeedState(1, intent.getStringExtra("article_list_data_key"));
        return Robolectric.buildActivity(OpinionDetailActivity.class, intent).setup().get();
    }

    /** Where the shown view is drawn on the screen, whole (also the part below the screen's edge). */
    private static Rect rect(View v) {
        int[] xy = new int[2];
        assertTrue(v.isShown() && v.getGlobalVisibleRect(new Rect()));
        v.getLocationOnScreen(xy);
        return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
    }

    /** A finger drag on the view from y0 to y1. */
    private static void swipe(View v, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 540, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 540, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h480dp-xxhdpi") // a 1080x1440 screen, where the post is taller than the screen
    public void fourImagesShowInTheirGridAndTheTitleBarShowsTheAuthorOnceTheHeaderScrollsAway() throws Exception {
        OpinionDetailActivity activity = openPost(8805L);
        Await.awaitAdvancingClock(() -> activity.findViewById(R.id.item_image_3) != null && shows(activity.findViewById(R.id.opinion_detail_container), "clockwise")
                && shows(activity.findViewById(R.id.opinion_detail_comment_container), activity.getString(R.string.comments_write_first)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next frames lay the post out
        // two squares side by side over two more, together as wide as the post's text
        Rect[] images = new Rect[4];
        for (int i = 0; i < 4; i++) {
            images[i] = rect(activity.findViewById(new int[]{R.id.item_image_0, R.id.item_image_1, R.id.item_image_2, R.id.item_image_3}[i]));
            assertTrue(images[i].toShortString(), images[i].width() > 400 && Math.abs(images[i].width() - images[i].height()) <= 1);
        }
        Rect text = rect(activity.findViewById(R.id.kol_title));
        assertTrue(images[0].top == images[1].top && images[0].right < images[1].left && images[0].left == text.left && images[1].right == text.right);
        assertTrue(images[2].top > images[0].bottom && images[2].left == images[0].left && images[3].left == images[1].left && images[3].top == images[2].top);

        View name = activity.findViewById(R.id.opinion_title_bar_name);
        View follow = activity.findViewById(R.id.opinion_title_bar_follow);
        View scroll = activity.findViewById(R.id.opinion_scroll_layout);
        assertFalse(name.isShown() || follow.isShown());
        swipe(scroll, 1000, 600);
        Rect bar = rect(activity.findViewById(R.id.opinion_detail_titlebar));
        Rect nameRect = rect(name);
        Rect followRect = rect(follow);
        assertTrue(bar.contains(nameRect) && bar.contains(followRect) && !Rect.intersects(nameRect, followRect));
        assertEquals("Mark Chen", ((TextView) name).getText().toString());
        swipe(scroll, 600, 1000);
        assertFalse(name.isShown());
    }

    @Test
    public void videoPostShowsItsCoverAndPlayerBelowTheTitleBarAndGoesFullScreen() throws Exception {
        OpinionDetailActivity activity = openPost(8806L);
        Await.awaitAdvancingClock(() -> activity.findViewById(R.id.fullscreen_btn) != null && activity.findViewById(R.id.fullscreen_btn).isShown());
        // the cover spans the body at the height the body computes for its 640x360 image; the player lies on it
        Rect body = rect(activity.findViewById(R.id.opinion_video_detail_body_view));
        Rect cover = rect(activity.findViewById(R.id.opinion_large_image_venus_opt));
        int width = 1080 - 2 * activity.getResources().getDimensionPixelSize(R.dimen.venus_cell_horizon_padding);
        assertTrue(cover.toShortString(), cover.left == body.left && cover.right == body.right && cover.height() == width * 360 / 640);
        View fullScreen = activity.findViewById(R.id.fullscreen_btn);
        assertTrue(cover.contains(rect(fullScreen)) && rect(activity.findViewById(R.id.opinion_detail_titlebar)).bottom <= cover.top);
        assertTrue(onScreen(activity.findViewById(R.id.opinion_detail_comment_container)) && onScreen(activity.findViewById(R.id.opinion_detail_toolbar)));

        assertTrue(fullScreen.isEnabled());
        fullScreen.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new Rect(0, 0, 1080, 1920), rect(activity.findViewById(R.id.opinion_full_screen_layout)));
        assertEquals(new Rect(0, 0, 1080, 1920), rect(activity.findViewById(R.id.texture_view)));
    }

    /** On a post opened as the app's only screen (as from a notification), back from its full-screen video only leaves full
     *  screen; the next back leaves the post for the app's start. */
    @Test
    public void backFromTheFullScreenVideoOfAPostOpenedAloneKeepsThePostOpen() throws Exception {
        OpinionDetailActivity activity = openPost(8806L);
        shadowOf(activity).setIsTaskRoot(true);
        Await.awaitAdvancingClock(() -> activity.findViewById(R.id.fullscreen_btn) != null && activity.findViewById(R.id.fullscreen_btn).isShown());
        View fullScreen = activity.findViewById(R.id.fullscreen_btn);
        assertTrue(fullScreen.isEnabled());
        fullScreen.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new Rect(0, 0, 1080, 1920), rect(activity.findViewById(R.id.texture_view)));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(onScreen(activity.findViewById(R.id.opinion_detail_titlebar)));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent(), start.getComponent());
    }

    /** The title bar's back and more and the player's buttons each draw an image of their own. */
    @Test
    public void theTitleBarsAndThePlayersButtonsShowTheirImages() throws Exception {
        OpinionDetailActivity activity = openPost(8806L);
        Await.awaitAdvancingClock(() -> activity.findViewById(R.id.fullscreen_btn) != null && activity.findViewById(R.id.fullscreen_btn).isShown());
        java.util.Set<Object> images = new java.util.HashSet<>();
        for (int id : new int[]{R.id.opinion_title_bar_back, R.id.opinion_title_bar_more, R.id.fullscreen_btn}) {
            android.widget.ImageView button = activity.findViewById(id);
            Rect drawn = rect(button);
            assertTrue(drawn.toShortString(), onScreen(button) && drawn.width() >= 100 && drawn.height() >= 100);
            assertTrue(button.getDrawable().getBounds().width() >= 60 && images.add(button.getDrawable().getConstantState()));
        }
        // the pause button has the image of the state it starts in (play)
        android.widget.ImageView pause = activity.findViewById(R.id.pause_video);
        assertTrue(pause.getDrawable() != null && images.add(pause.getDrawable().getConstantState()));
    }

    /** A post whose video is a YouTube one the app plays in its own YouTube player shows that player in the post's video place. */
    @Test
    public void aYouTubeVideoPostShowsItsPlayerInThePost() throws Exception {
        com.google.gson.JsonArray posts = BackendServer.start().data("posts").getAsJsonArray("posts");
        synchronized (posts) { // post 8806 again, as 8850 with a YouTube video
            com.google.gson.JsonObject post = java.util.stream.StreamSupport.stream(posts.spliterator(), false).map(p -> p.getAsJsonObject())
                    .filter(p -> p.get("group_id").getAsLong() == 8806).findFirst().get().deepCopy();
            post.addProperty("group_id", 8850);
            post.addProperty("item_id", 8850);
            post.addProperty("title", "The pier on YouTube");
            post.addProperty("content", "<p>The pier on YouTube</p>");
            post.getAsJsonObject("video").addProperty("type", "youtube_ps");
            post.getAsJsonObject("video").addProperty("id", "yt8850");
            posts.add(post);
        }
        OpinionDetailActivity activity = openPost(8850L);
        View[] player = new View[1];
        Await.awaitAdvancingClock(() -> (player[0] = youTubePlayer(activity.findViewById(R.id.opinion_video_detail_body_view))) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next frames lay the player out
        // the player lies on the post's cover, as large as it
        assertTrue(onScreen(player[0]));
        assertEquals(rect(activity.findViewById(R.id.opinion_large_image_venus_opt)), rect(player[0]));
    }

    /** The YouTube player inside the view, or null. */
    private static View youTubePlayer(View v) {
        if (v instanceof com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = youTubePlayer(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The post's video plays; a touch on the player shows its pause button, which pauses the video and plays it again. */
    @Test
    public void aTouchOnThePostsVideoShowsItsPauseButtonWhichPausesAndPlaysAgain() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("https://video.example/bq2_480.mp4"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(15000, 10));
        OpinionDetailActivity activity = openPost(8806L);
        Await.awaitAdvancingClock(() -> activity.findViewById(R.id.pause_video) != null && onScreen(activity.findViewById(R.id.pause_video)));
        android.widget.ImageView pause = activity.findViewById(R.id.pause_video);
        Object playImage = pause.getDrawable().getConstantState();
        assertTrue(pause.isEnabled());
        pause.performClick();
        // the display hands the player its surface (Robolectric draws nothing); the controls hide once it plays
        ((android.view.TextureView) activity.findViewById(R.id.texture_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 640, 360);
        Await.awaitAdvancingClock(() -> !pause.isShown());
        Rect player = rect(activity.findViewById(R.id.opinion_large_image_venus_opt));
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, player.centerX(), player.centerY(), 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, player.centerX(), player.centerY(), 0));
        Await.awaitAdvancingClock(() -> onScreen(pause) && pause.isEnabled() && pause.getDrawable().getConstantState() != playImage);
        TextView elapsed = activity.findViewById(R.id.time_elapsed);
        for (boolean paused : new boolean[]{true, false}) { // pause: the play image shows and the time stands; play: the time runs on
            pause.performClick();
            Await.awaitAdvancingClock(() -> (pause.getDrawable().getConstantState() == playImage) == paused && onScreen(pause));
            String time = elapsed.getText().toString();
            if (paused) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertEquals(time, elapsed.getText().toString());
            } else {
                Await.awaitAdvancingClock(() -> !time.equals(elapsed.getText().toString()));
            }
        }
    }

    /** From #travel, the video post's page plays its video to the end: the replay control shows, and a tap on it plays the video again from its start. */
    @Test
    public void thePostsVideoPlayedToItsEndShowsReplayWhichPlaysItAgainFromItsStart() throws Exception {
        OpinionDetailActivity activity = playTheTravelVideoPost(8000);
        View pause = activity.findViewById(R.id.pause_video);
        Await.awaitAdvancingClock(() -> !pause.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        View replay = activity.findViewById(R.id.share_layout_replay);
        Await.awaitAdvancingClock(() -> replay.isShown() && replay.getWidth() > 0);
        Rect drawn = rect(replay);
        assertTrue(drawn.toShortString(), onScreen(replay) && replay.isEnabled() && drawn.width() > 100 && drawn.height() > 100 && !pause.isShown());
        TextView elapsed = activity.findViewById(R.id.time_elapsed);
        String end = elapsed.getText().toString();
        replay.performClick();
        // the time runs again from the start
        Await.awaitAdvancingClock(() -> !replay.isShown() && !end.equals(elapsed.getText().toString()));
        String start = elapsed.getText().toString();
        assertEquals("00:00", start);
        Await.awaitAdvancingClock(() -> !start.equals(elapsed.getText().toString()));
    }

    /** From #travel, the video post's video played to its end shows its share cells, each its channel's; they share the video. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the cells' pixels
    public void thePostsVideoPlayedToItsEndSharesItThroughItsShareCells() throws Exception {
        shareCellsShareTheVideo(playTheTravelVideoPost(8000), "Waves under the pier at dusk");
    }

    /** At the end of the page's video the share cells above Replay each draw their channel's icon, in a colour of its own.
     *  Facebook's, whose app is not installed, says the share failed; Twitter's hands the video's text to Twitter. */
    public static void shareCellsShareTheVideo(Activity activity, String title) throws Exception {
        java.util.Map<Integer, View> byChannel = shareCells(activity);
        android.app.Application app = activity.getApplication();
        shadowOf(app).checkActivities(true); // a share goes only to an app that is installed
        assertTrue(shareThrough(byChannel.get(0)) == null);
        assertEquals(activity.getString(R.string.share_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.content.ComponentName composer = new android.content.ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, send);
        Intent share = shareThrough(byChannel.get(1));
        assertEquals("com.twitter.android", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(title));
    }

    /** The share cells shown at the end of the page's video (Facebook's, Twitter's, More's), by channel; each is drawn with a
     *  size and shows its icon in a colour of its own. */
    public static java.util.Map<Integer, View> shareCells(Activity activity) throws Exception {
        ViewGroup cells = activity.findViewById(R.id.share_layout_container);
        Await.awaitAdvancingClock(() -> cells.isShown() && cells.getChildCount() > 0 && cells.getChildAt(0).getWidth() > 0);
        java.util.Map<Integer, View> byChannel = new java.util.HashMap<>();
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            android.widget.ImageView cell = (android.widget.ImageView) cells.getChildAt(i);
            Rect drawn = rect(cell);
            assertTrue(drawn.toShortString(), onScreen(cell) && cell.isEnabled() && drawn.width() >= 100 && drawn.height() >= 100
                    && cell.getDrawable().getBounds().width() >= 40 && Color.alpha(centre(cell)) == 255 && colours.add(centre(cell)));
            byChannel.put(((com.ss.android.detailaction.ActionData) cell.getTag()).getActionId(), cell);
        }
        assertTrue(byChannel.keySet().toString(), byChannel.keySet().containsAll(java.util.Arrays.asList(0, 1, 7)));
        return byChannel;
    }

    /** Taps the share cell and runs the share page it starts: what that page hands on; null when it closes instead. */
    private static Intent shareThrough(View cell) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a while after the last tap
        cell.performClick();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(com.ss.android.application.article.share.ShareProxyActivity.class.getName(), proxy.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(com.ss.android.application.article.share.ShareProxyActivity.class, proxy).setup().get();
        Intent[] share = new Intent[1];
        Await.awaitAdvancingClock(() -> (share[0] = shadowOf(app).getNextStartedActivity()) != null || page.isFinishing());
        return share[0];
    }

    /** From #travel, the video post's row opens the post; its 15 s video plays, and its seek bar shows where the video is and seeks where dragged. */
    @Test
    public void thePostsSeekBarShowsWhereTheVideoIsAndSeeksWhereDragged() throws Exception {
        OpinionDetailActivity activity = playTheTravelVideoPost(15000);
        // the post's player, which the page's fragment keeps to itself
        java.lang.reflect.Field player = OpinionDetailFragment3.class.getDeclaredField("videoController");
        player.setAccessible(true);
        Object fragment = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OpinionDetailFragment3).findFirst().get();
        seekBarShowsAndSeeksTheVideo(activity, () -> {
            try {
                return ((com.ss.android.application.article.video.VideoController) player.get(fragment)).getCurrentPosition();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 15000);
    }

    /** From #travel's latest posts, the video post's row opens its page, whose Play starts its video (of the given length). */
    private static OpinionDetailActivity playTheTravelVideoPost(int duration) throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("https://video.example/bq2_480.mp4"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(duration, 10));
        com.bytedance.router.SmartRouter.buildRoute(org.robolectric.RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        Activity travel = Robolectric.buildActivity(com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity.class,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View[] row = new View[1], list = new View[1];
        Await.awaitAdvancingClock(() -> { // down the latest posts until the video post's row shows
            View text = backend.Views.findShownTextContaining(travel.getWindow().getDecorView(), "Waves under the pier at dusk");
            View first = backend.Views.findShownTextContaining(travel.getWindow().getDecorView(), "Sunset over the harbour");
            for (View v = text != null ? text : first; v != null && !(v instanceof androidx.recyclerview.widget.RecyclerView); v = (View) v.getParent()) {
                row[0] = v;
                list[0] = (View) v.getParent();
            }
            if (text == null && list[0] != null) {
                list[0].scrollBy(0, 300);
            }
            return text != null;
        });
        assertTrue(row[0].isShown() && row[0].isEnabled() && row[0].getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a while after the last tap
        row[0].performClick();
        Await.awaitAdvancingClock(() -> shadowOf(travel).peekNextStartedActivity() != null);
        OpinionDetailActivity activity = Robolectric.buildActivity(OpinionDetailActivity.class, shadowOf(travel).getNextStartedActivity()).setup().get();
        Await.awaitAdvancingClock(() -> activity.findViewById(R.id.pause_video) != null && onScreen(activity.findViewById(R.id.pause_video)));
        View play = activity.findViewById(R.id.pause_video);
        assertTrue(play.isEnabled());
        play.performClick();
        // the display hands the player its surface (Robolectric draws nothing)
        ((android.view.TextureView) activity.findViewById(R.id.texture_view)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 640, 360);
        return activity;
    }

    /** On a playing video: a touch shows the controls, whose pause button pauses; the seek bar's thumb is drawn where the video
     *  stands, not at the end; a finger dragged to the bar's middle seeks to the middle, which the elapsed time reads. Played again,
     *  a finger held on the bar keeps the thumb under it while the video plays on; lifted, the video goes there. */
    public static void seekBarShowsAndSeeksTheVideo(Activity activity, java.util.function.LongSupplier position, long duration) throws Exception {
        View decor = activity.getWindow().getDecorView();
        android.widget.ImageView pause = activity.findViewById(R.id.pause_video);
        Await.awaitAdvancingClock(() -> position.getAsLong() >= duration / 5);
        if (!onScreen(pause)) {
            Rect player = rect(activity.findViewById(R.id.texture_view));
            touch(decor, MotionEvent.ACTION_DOWN, player.centerX(), player.centerY());
            touch(decor, MotionEvent.ACTION_UP, player.centerX(), player.centerY());
        }
        Await.awaitAdvancingClock(() -> onScreen(pause) && pause.isEnabled());
        Object pauseImage = pause.getDrawable().getConstantState();
        pause.performClick();
        Await.awaitAdvancingClock(() -> pause.getDrawable().getConstantState() != pauseImage && onScreen(pause));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.widget.SeekBar bar = activity.findViewById(R.id.video_seekbar);
        Rect drawn = rect(bar);
        assertTrue(drawn.toShortString(), onScreen(bar) && bar.isEnabled() && drawn.width() >= 300 && drawn.height() > 0);
        double at = (double) position.getAsLong() / duration;
        assertTrue(at + " " + thumbAt(bar), at > 0.1 && at < 0.5 && Math.abs(thumbAt(bar) - at) < 0.05);

        // a drag from 40 % to the middle: the paused video goes to its middle; played again, the elapsed time reads half
        int y = drawn.centerY();
        touch(decor, MotionEvent.ACTION_DOWN, barX(bar, drawn, 0.4), y);
        for (int i = 1; i <= 5; i++) {
            touch(decor, MotionEvent.ACTION_MOVE, barX(bar, drawn, 0.4 + 0.02 * i), y);
        }
        touch(decor, MotionEvent.ACTION_UP, barX(bar, drawn, 0.5), y);
        Await.awaitAdvancingClock(() -> Math.abs(position.getAsLong() - duration / 2) <= duration / 20);
        assertTrue(thumbAt(bar) + "", Math.abs(thumbAt(bar) - 0.5) < 0.05);
        TextView elapsed = activity.findViewById(R.id.time_elapsed);
        java.util.List<String> half = new java.util.ArrayList<>();
        for (long ms = duration / 2 - 1000; ms <= duration / 2 + 1000; ms += 1000) {
            half.add(com.ss.android.utils.kit.string.StringUtils.milliSecondsToTimer(ms));
        }
        assertTrue(onScreen(pause) && pause.isEnabled());
        pause.performClick();
        Await.awaitAdvancingClock(() -> position.getAsLong() > duration / 2 && half.contains(elapsed.getText().toString()));
        assertTrue(onScreen(elapsed));

        // a finger held at a quarter keeps the thumb there while the video plays on; lifted, the video goes there
        touch(decor, MotionEvent.ACTION_DOWN, barX(bar, drawn, 0.5), y);
        for (int i = 1; i <= 5; i++) {
            touch(decor, MotionEvent.ACTION_MOVE, barX(bar, drawn, 0.5 - 0.05 * i), y);
        }
        long held = position.getAsLong();
        Await.awaitAdvancingClock(() -> position.getAsLong() > held + 1000);
        assertTrue(thumbAt(bar) + "", Math.abs(thumbAt(bar) - 0.25) < 0.05);
        touch(decor, MotionEvent.ACTION_UP, barX(bar, drawn, 0.25), y);
        Await.awaitAdvancingClock(() -> Math.abs(position.getAsLong() - duration / 4) <= duration / 10);
    }

    /** Where the thumb is drawn along the seek bar's track, 0 at its start to 1 at its end. */
    private static double thumbAt(android.widget.SeekBar bar) {
        Rect thumb = bar.getThumb().getBounds();
        return (double) thumb.left / (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - thumb.width() + 2 * bar.getThumbOffset());
    }

    /** The screen x of the given fraction of the seek bar's track. */
    private static int barX(android.widget.SeekBar bar, Rect drawn, double fraction) {
        return (int) (drawn.left + bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
    }

    private static void touch(View decor, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A bad post id shows the detail's error view; its retry fetches the post again. */
    @Test
    public void aBadPostIdShowsTheErrorViewWithRetry() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionHooksRegistry.INSTANCE.getHooks().openDetail(caller, new CellRef("", "", 0L, new Article(8899L, 8899L, 0)),
                new EventParamHelper("test"), false, 1, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppCore.getInstance().removeFeedState(1, intent.getStringExtra("article_list_data_key"));
        OpinionDetailActivity activity = Robolectric.buildActivity(OpinionDetailActivity.class, intent).setup().get();
        ViewGroup status = activity.findViewById(R.id.opinion_loading_layout);
        View error = status.getChildAt(1);
        Await.awaitAdvancingClock(error::isShown);
        assertTrue(shows(status, activity.getString(R.string.network_error)) && error.isEnabled() && onScreen(error));
        error.performClick();
        assertTrue(status.getChildAt(0).isShown());
        Await.awaitAdvancingClock(error::isShown);
        assertTrue(error.isShown());
    }

    /** Another user's comment on the post shows its like's icon beside a readable count; liked, the icon takes the liked colour and the count goes one up. */
    @Test
    @SuppressWarnings("unchecked")
    public void aCommentsLikeOnThePostShowsItsIconAndCount() throws Exception {
        java.util.List<com.google.gson.JsonObject> all = (java.util.List<com.google.gson.JsonObject>) BackendServer.start().state.get("comments.all");
        synchronized (all) { // a comment of Ben Okoro's on the post, with 2 likes
            com.google.gson.JsonObject comment = all.stream().filter(c -> c.get("id").getAsLong() == 5301).findFirst().get().deepCopy();
            comment.addProperty("id", 8801001L);
            comment.addProperty("group_id", 8801L);
            comment.addProperty("text", "Lovely light tonight");
            comment.addProperty("digg_count", 2);
            all.add(comment);
        }
        OpinionDetailActivity activity = openPost(8801L);
        View comments = activity.findViewById(R.id.opinion_detail_comment_container);
        Await.awaitAdvancingClock(() -> shows(comments, "Lovely light tonight"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        com.ss.android.uilib.base.SimpleDetailActionItemView like = com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest
                .row(comments, "Lovely light tonight").findViewById(R.id.dig_view);
        Rect icon = rect(like.getIcon());
        Rect count = rect(like.getTextView());
        float sp14 = 14 * activity.getResources().getDisplayMetrics().scaledDensity;
        assertTrue(icon + " " + count, icon.height() >= sp14 && count.left >= icon.right && like.getTextView().getTextSize() >= sp14
                && "2".equals(like.getTextView().getText().toString()) && rect(like).height() >= 144 && rect(like).right <= 1080);
        int unliked = ((android.graphics.drawable.GradientDrawable) like.getIcon().getDrawable()).getColor().getDefaultColor();
        assertTrue(like.isEnabled());
        like.performClick();
        Await.awaitAdvancingClock(() -> like.isSelected() && "3".equals(like.getTextView().getText().toString()));
        assertTrue(unliked != ((android.graphics.drawable.GradientDrawable) like.getIcon().getDrawable()).getColor().getDefaultColor());
    }

    /** A comment on the post whose author has no verification opens its replies from its reply count. Its two reply rows and
     *  the thread's first row show their like's icon beside a readable count; a reply row shows no actions that nothing binds. */
    @Test
    public void aCommentsRepliesOpenFromItsReplyCount() throws Exception {
        addThread(8801002L, "Where was this taken?", "From the old pier.", "By the ferry.");
        OpinionDetailActivity activity = openPost(8801L);
        View comments = activity.findViewById(R.id.opinion_detail_comment_container);
        Await.awaitAdvancingClock(() -> shows(comments, "By the ferry."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (String reply : new String[]{"From the old pier.", "By the ferry."}) {
            View row = com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest.row(comments, reply);
            assertReadable(row.findViewById(R.id.dig_view), reply.startsWith("From") ? "0" : "1");
            assertFalse(shows(row, "Delete") || shows(row, "Report") || shows(row, "Reply") || shows(row, "GIF"));
        }
        View replies = com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest
                .row(comments, "Where was this taken?").findViewById(R.id.comment_count);
        assertTrue(replies.isShown() && replies.isEnabled());
        replies.performClick();
        // the thread opens over the post with the comment and its replies
        View[] thread = new View[1];
        Await.awaitAdvancingClock(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (androidx.fragment.app.Fragment t : f.getChildFragmentManager().getFragments()) {
                    if (t instanceof androidx.fragment.app.DialogFragment && t.getView() != null
                            && shows(t.getView(), "Where was this taken?") && shows(t.getView(), "From the old pier.")) {
                        thread[0] = t.getView();
                    }
                }
            }
            return thread[0] != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertReadable(like(thread[0], "Where was this taken?"), "1");
    }

    /** Adds to the stand-in a comment on post 8801 with the given text and, as its replies, Dina Haddad's and Ben Okoro's. */
    @SuppressWarnings("unchecked")
    private static void addThread(long id, String text, String reply0, String reply1) {
        java.util.List<com.google.gson.JsonObject> all = (java.util.List<com.google.gson.JsonObject>) BackendServer.start().state.get("comments.all");
        synchronized (all) {
            com.google.gson.JsonObject comment = all.stream().filter(c -> c.get("id").getAsLong() == 5301).findFirst().get().deepCopy();
            comment.addProperty("id", id);
            comment.addProperty("group_id", 8801L);
            comment.addProperty("text", text);
            comment.addProperty("reply_count", 2);
            all.add(comment);
            for (int i = 0; i < 2; i++) { // 5304, 5305: replies of other users, with 0 and 1 likes
                long seed = 5304 + i;
                com.google.gson.JsonObject reply = all.stream().filter(c -> c.get("id").getAsLong() == seed).findFirst().get().deepCopy();
                reply.addProperty("id", id + 1 + i);
                reply.addProperty("group_id", 8801L);
                reply.addProperty("reply_to_comment_id", id);
                reply.addProperty("text", i == 0 ? reply0 : reply1);
                reply.addProperty("digg_count", i);
                all.add(reply);
            }
        }
    }

    private static com.ss.android.uilib.base.SimpleDetailActionItemView like(View list, String text) {
        return com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest.row(list, text).findViewById(R.id.dig_view);
    }

    /** The like's icon is drawn with a 14sp count beside it, in a 48dp tall place on the screen. */
    private static void assertReadable(com.ss.android.uilib.base.SimpleDetailActionItemView like, String count) {
        Rect icon = rect(like.getIcon());
        float sp14 = 14 * like.getResources().getDisplayMetrics().scaledDensity;
        assertTrue(icon + " " + rect(like.getTextView()), icon.height() >= sp14 && rect(like.getTextView()).left >= icon.right
                && like.getTextView().getTextSize() >= sp14 && count.equals(like.getTextView().getText().toString())
                && rect(like).height() >= 144 && rect(like).right <= 1080);
    }

    /** Two replies liked by one user show liked, each counted once, when the post is opened again; a like on a reply the server no longer has is taken back. */
    @Test
    @SuppressWarnings("unchecked")
    public void likedRepliesShowLikedAndCountOnceWhenThePostIsReopened() throws Exception {
        addThread(8801020L, "Is the pier open late?", "Until nine.", "All night in summer.");
        OpinionDetailActivity activity = openPost(8801L);
        View comments = activity.findViewById(R.id.opinion_detail_comment_container);
        Await.awaitAdvancingClock(() -> shows(comments, "All night in summer."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (String reply : new String[]{"Until nine.", "All night in summer."}) {
            assertTrue(like(comments, reply).isShown() && like(comments, reply).isEnabled());
            like(comments, reply).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        com.google.gson.JsonObject diggs = (com.google.gson.JsonObject) BackendServer.start().state.get("comments.diggs");
        Await.await(() -> diggs.has("8801021") && diggs.has("8801022"));

        OpinionDetailActivity again = openPost(8801L);
        View reopened = again.findViewById(R.id.opinion_detail_comment_container);
        Await.awaitAdvancingClock(() -> shows(reopened, "All night in summer."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(like(reopened, "Until nine.").isSelected() && like(reopened, "All night in summer.").isSelected());
        assertEquals("1", like(reopened, "Until nine.").getTextView().getText().toString());
        assertEquals("2", like(reopened, "All night in summer.").getTextView().getText().toString());
        // a second tap takes the like back
        like(reopened, "Until nine.").performClick();
        Await.awaitAdvancingClock(() -> diggs.getAsJsonArray("8801021").size() == 0);
        assertTrue(!like(reopened, "Until nine.").isSelected() && "0".equals(like(reopened, "Until nine.").getTextView().getText().toString()));

        // the server no longer has this reply: the app's like of it fails and is taken back
        java.util.List<com.google.gson.JsonObject> all = (java.util.List<com.google.gson.JsonObject>) BackendServer.start().state.get("comments.all");
        synchronized (all) {
            all.removeIf(c -> c.get("id").getAsLong() == 8801021L);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        like(reopened, "Until nine.").performClick();
        assertTrue(like(reopened, "Until nine.").isSelected());
        Await.awaitAdvancingClock(() -> !like(reopened, "Until nine.").isSelected() && "0".equals(like(reopened, "Until nine.").getTextView().getText().toString()));
    }

    /** A reply to each of two replies, written from the Reply under the reply in the post's thread, shows in the thread, and
     *  when the post is opened again in its comments and its thread, counted in the comment's replies; a reply to a reply
     *  the server no longer has is refused and shows nowhere. */
    @Test
    @SuppressWarnings("unchecked")
    public void repliesToRepliesShowInTheThreadAndWhenThePostIsOpenedAgain() throws Exception {
        addThread(8801040L, "Which pier is this?", "The old one.", "Next to the ferry.");
        OpinionDetailActivity activity = openPost(8801L);
        View thread = openThread(activity, "Which pier is this?");
        String[][] replies = {{"The old one.", "Built in 1902."}, {"Next to the ferry.", "The ferry stops there at six."}};
        for (String[] reply : replies) {
            writeReply(activity, thread, reply[0], reply[1]);
            Await.awaitAdvancingClock(() -> shows(thread, reply[1]));
        }
        java.util.List<com.google.gson.JsonObject> all = (java.util.List<com.google.gson.JsonObject>) BackendServer.start().state.get("comments.all");
        synchronized (all) {
            assertEquals(4, all.stream().filter(c -> c.get("id").getAsLong() == 8801040L).findFirst().get().get("reply_count").getAsInt());
        }

        OpinionDetailActivity again = openPost(8801L);
        View comments = again.findViewById(R.id.opinion_detail_comment_container);
        Await.awaitAdvancingClock(() -> shows(comments, "Built in 1902.") && shows(comments, "The ferry stops there at six."));
        assertTrue(shows(com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest
                .row(comments, "Which pier is this?").findViewById(R.id.comment_count), "4"));
        View reopened = openThread(again, "Which pier is this?");
        Await.awaitAdvancingClock(() -> shows(reopened, "Built in 1902.") && shows(reopened, "The ferry stops there at six."));
        assertTrue(shows(reopened, "4 replies"));

        // the server no longer has the reply: the reply to it is refused and shows nowhere
        synchronized (all) {
            all.removeIf(c -> c.get("text").getAsString().equals("Next to the ferry."));
        }
        int size = all.size();
        writeReply(again, reopened, "Next to the ferry.", "Lost on the way.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(size, all.size());
        assertFalse(shows(reopened, "Lost on the way."));
    }

    /** Taps the reply count of the post's comment with the text and returns the thread's view once it shows the comment. */
    private static View openThread(OpinionDetailActivity activity, String text) throws Exception {
        View comments = activity.findViewById(R.id.opinion_detail_comment_container);
        Await.awaitAdvancingClock(() -> shows(comments, text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View count = com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest
                .row(comments, text).findViewById(R.id.comment_count);
        assertTrue(count.isShown() && count.isEnabled() && count.getWidth() > 0 && count.getHeight() > 0);
        count.performClick();
        View[] thread = new View[1];
        Await.awaitAdvancingClock(() -> (thread[0] = fragmentView(activity.getSupportFragmentManager(), androidx.fragment.app.DialogFragment.class, text)) != null);
        return thread[0];
    }

    /** The view of a shown fragment of the class that shows the text, searched through the child fragments. */
    private static View fragmentView(androidx.fragment.app.FragmentManager manager, Class<?> type, String text) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && (text == null || shows(f.getView(), text))) {
                return f.getView();
            }
            View found = fragmentView(f.getChildFragmentManager(), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps Reply under the thread's reply with the text, types the text and publishes it, signing in where the app asks. */
    private static void writeReply(OpinionDetailActivity activity, View thread, String to, String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View reply = com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest
                .row(thread, to).findViewById(R.id.comment_count);
        assertTrue(reply.isShown() && reply.isEnabled() && reply.getWidth() > 0 && reply.getHeight() > 0);
        reply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = fragmentView(activity.getSupportFragmentManager(),
                com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog.class, null);
        ((android.widget.EditText) dialog.findViewById(R.id.ss_share_text)).setText(text);
        View publish = dialog.findViewById(R.id.publish_btn);
        assertTrue(publish.isShown() && publish.isEnabled());
        publish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent signInIntent = shadowOf(activity).getNextStartedActivity();
        if (signInIntent != null) { // the app asks a signed-out user to sign in first
            Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
            ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
            Await.await(signIn::isFinishing);
            shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, null);
        }
    }

    /** Comments of users the stand-in names with an avatar (Oskar Lind's, blue, and Priya Nair's reply to it, orange) draw
     *  it in their rows, not the grey placeholder, and Oskar Lind's profile, opened from his row's avatar, shows the same. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the avatars' pixels
    public void commentAuthorsAvatarsLoadInTheirRowsAsOnTheirProfiles() throws Exception {
        backend.AppStart.bindUploadService(); // the profile binds it
        OpinionDetailActivity activity = openPost(8802L);
        View comments = activity.findViewById(R.id.opinion_detail_comment_container);
        Await.awaitAdvancingClock(() -> shows(comments, "Same platform, forty years apart."));
        Object[][] rows = {{"The night one looks like a painting.", 0xff3366cc}, {"Same platform, forty years apart.", 0xffcc6633}};
        for (Object[] row : rows) {
            View avatar = com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest
                    .row(comments, (String) row[0]).findViewById(R.id.ss_avatar);
            Await.awaitAdvancingClock(() -> centre(avatar) == (int) row[1]);
        }
        View avatar = com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest
                .row(comments, "The night one looks like a painting.").findViewById(R.id.ss_avatar);
        assertTrue(avatar.isShown() && avatar.isEnabled() && avatar.getWidth() > 0 && avatar.getHeight() > 0);
        avatar.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity profile = Robolectric.buildActivity(com.ss.android.application.app.nativeprofile.NativeProfileActivity.class,
                intent != null ? intent : shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        Await.awaitAdvancingClock(() -> shows(profile.getWindow().getDecorView(), "Oskar Lind")
                && centre(profile.findViewById(R.id.profile_avatar)) == 0xff3366cc);
    }

    /** The colour at the middle of the view as it is drawn; 0 while it has no size. */
    private static int centre(View v) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            return 0;
        }
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }
}
