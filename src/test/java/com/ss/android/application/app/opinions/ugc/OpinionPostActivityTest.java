/*
 * Robolectric tests for the opinion post editor, running against the local backend on a 1080x1920
 * screen. The editor is reached three ways: from the home tab's button, from the page opener, and
 * from a hashtag page. Each screen the editor opens (privacy, sign-in, media chooser) is built
 * from the recorded intent, and its answer is fed back with receiveResult. Published posts are
 * then read from the server state under ComposeRoutes.POSTS. Name order makes the hashtag test run
 * just before the text post test, so the logout in its finally block is why the text post test
 * meets a sign-in screen.
 */
package com.ss.android.application.app.opinions.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.routes.ComposeRoutes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.opinions.ugc.privacy.OpinionPrivacySettingActivity;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.ugc.upload.service.UgcUploadServiceTest;
import com.ss.android.article.whatshot.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
// OpinionEntrance keeps one post button per page for the process: the home tab's test runs before the
// text post's profile visit opens a main page of its own
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class OpinionPostActivityTest {
    @BeforeClass
    public static void backend() {
        // Later calls to start() are used to get the server handle whose state and routes the
        // tests read or change.
        BackendServer.start();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Blocks through backend.Await.await until the condition returns true; tests use it to
        // wait for sign-in and for the editor to finish.
        backend.Await.await(done);
    }

    /** The home tab's post button shows at the bottom right over the feed and opens the editor. */
    @Test
    public void homeTabsPostButtonShowsOverTheFeedAndOpensTheEditor() throws Exception {
        // The main page is built from the app's own start intent, so the home tab and its feed
        // load as on a real launch.
        com.ss.android.application.app.mainpage.BottomTabMainActivity main = Robolectric.buildActivity(
                com.ss.android.application.app.mainpage.BottomTabMainActivity.class, backend.AppStart.mainPageIntent()).setup().get();
        com.ss.android.application.app.mainpage.HomeFragment home = (com.ss.android.application.app.mainpage.HomeFragment) main.getCurrentPage();
        android.view.View[] fab = new android.view.View[1];
        // Polls while advancing the clock until the visible recent-feed fragment has an on-screen
        // SSImageView as its last child. A frame without a match keeps the earlier find instead of
        // clearing it.
        backend.Await.awaitAdvancingClock(() -> {
            for (androidx.fragment.app.Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof com.ss.android.application.article.feed.ArticleRecentFragment && f.getView() instanceof ViewGroup && f.getView().isShown()) {
                    ViewGroup root = (ViewGroup) f.getView();
                    // The post button is expected as the root's last child, so it is drawn over
                    // the feed.
                    android.view.View last = root.getChildAt(root.getChildCount() - 1);
                    fab[0] = last instanceof com.ss.android.uilib.base.SSImageView && last.getGlobalVisibleRect(new android.graphics.Rect()) ? last : fab[0];
                }
            }
            return fab[0] != null;
        });
        android.graphics.Rect r = new android.graphics.Rect();
        assertTrue(fab[0].isShown() && fab[0].isEnabled() && fab[0].getGlobalVisibleRect(r));
        // With a 1080x1920 screen, the rectangle from (540,960) to (1080,1920) is the bottom-right
        // quarter. The button must lie inside it, be square and be more than 100 px wide; the
        // rectangle's short string is the failure message.
        assertTrue(r.toShortString(), new android.graphics.Rect(540, 960, 1080, 1920).contains(r) && r.width() == r.height() && r.width() > 100);
        fab[0].performClick();
        // The click only records the start, so the test compares the started component's class
        // name.
        assertEquals(OpinionPostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textPostWithItsPrivacyChoiceIsPublishedAfterSignIn() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the editor for channel "channel_headline" with no extra data; the started intent
        // is read back from the caller.
        OpinionNavigator.Companion.getPageOpener().openOpinionPostPage("channel_headline", null, caller, null, 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        OpinionPostActivity post = Robolectric.buildActivity(OpinionPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.opinion_post_edit_text)).setText("Evening walk on the pier #travel");
        // who can see it: the privacy screen's choice comes back to the editor
        post.findViewById(R.id.opinion_post_privacy_btn).performClick();
        Intent privacyIntent = shadowOf(post).getNextStartedActivity();
        OpinionPrivacySettingActivity privacy = Robolectric.buildActivity(OpinionPrivacySettingActivity.class, privacyIntent).setup().get();
        RecyclerView rows = privacy.findViewById(R.id.opinion_privacy_setting_list);
        // Measuring with zero specs and laying out at screen size makes the RecyclerView create
        // its rows, so getChildAt(0) is not null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Tapping the first row changes the choice the editor passed in; the published post must
        // later carry 3 under group_permissions key "1".
        rows.getChildAt(0).performClick();
        privacy.findViewById(R.id.opinion_privacy_title_bar_back).performClick();
        // Separately built activities do not pass results to each other, so the privacy screen's
        // result intent is handed to the editor together with the intent it started.
        shadowOf(post).receiveResult(privacyIntent, Activity.RESULT_OK, shadowOf(privacy).getResultIntent());
        // Two seconds of looper time let the editor apply the returned choice before the post
        // button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(post.findViewById(R.id.opinion_post_btn).isShown() && post.findViewById(R.id.opinion_post_btn).isEnabled());
        post.findViewById(R.id.opinion_post_btn).performClick();

        // The user is signed out here, so the post button starts the sign-in screen instead of
        // publishing.
        Intent signInIntent = shadowOf(post).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        // Waits until the session reports a login and the sign-in screen is finishing, so the
        // editor's retry finds a signed-in account.
        idleUntil(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());
        // Returning RESULT_OK with no data lets the editor go on with the publish it deferred.
        shadowOf(post).receiveResult(signInIntent, Activity.RESULT_OK, null);
        idleUntil(post::isFinishing);

        JsonArray posts = (JsonArray) BackendServer.start().state.get(ComposeRoutes.POSTS);
        // Posts are appended, so the last element is the one just published.
        JsonObject last = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("post_article", last.get("kind").getAsString());
        assertEquals("Evening walk on the pier #travel", last.get("content").getAsString());
        // The privacy choice travels as the integer 3 under group_permissions key "1".
        assertEquals(3, last.getAsJsonObject("group_permissions").get("1").getAsInt());
        assertTrue(post.isFinishing());
        assertEquals("Posted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Reuses the upload service test's helper to check that the published text also appears on
        // the user's own profile.
        UgcUploadServiceTest.ownProfileShows("Evening walk on the pier #travel");
    }

    /** Images picked, then the screen rotates: the editor still holds the images and keeps the video button off. */
    @Test
    public void pickedImagesKeepTheVideoButtonOffAfterARotation() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Read access lets the editor load the picked file for its preview.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        java.io.File image = new java.io.File(app.getCacheDir(), "dunes.png");
        // Writes a 40x30 RGB PNG into the cache dir so the picked media has a real image behind
        // its path.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
        com.bytedance.mediachooser.album.AlbumHelper.ImageInfo picked = new com.bytedance.mediachooser.album.AlbumHelper.ImageInfo();
        picked.setImagePath(image.getPath());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionNavigator.Companion.getPageOpener().openOpinionPostPage("channel_headline", null, caller, null, 0);
        // The controller is kept so the same activity can be recreated later to simulate a
        // rotation.
        org.robolectric.android.controller.ActivityController<OpinionPostActivity> controller =
                Robolectric.buildActivity(OpinionPostActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        OpinionPostActivity post = controller.get();
        android.view.View imageButton = post.findViewById(R.id.opinion_post_image_btn);
        assertTrue(imageButton.isShown() && imageButton.isClickable());
        imageButton.performClick();
        java.util.ArrayList<com.bytedance.mediachooser.album.AlbumHelper.MediaInfo> media = new java.util.ArrayList<>();
        media.add(picked);
        // Hands back the list under "select_media_list_bundle", the result shape the editor reads
        // from its media chooser.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("select_media_list_bundle", media));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // recreate() destroys the activity and builds a new instance, so the reference is replaced
        // and the checks below see the rebuilt editor.
        post = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = post.findViewById(R.id.opinion_media_choose_list_view);
        // The media list must survive recreation with exactly the one picked image.
        assertTrue(list.isShown() && list.getAdapter().getItemCount() == 1);
        assertTrue(post.findViewById(R.id.opinion_post_image_btn).isClickable());
        // While images are attached, the video button must stay not clickable after the rebuild.
        assertTrue(!post.findViewById(R.id.opinion_post_video_btn).isClickable());
    }

    /** The image picker's grid shows the camera cell and then each image of the media store, with no blank cell after them. */
    @Test
    public void imagePickerShowsTheCameraCellAndEachImageOnly() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Inserts two JPEG rows into the media store's images table under DCIM/Camera.
        for (String name : new String[]{"harbour.jpg", "market.jpg"}) {
            android.content.ContentValues v = new android.content.ContentValues();
            v.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name);
            v.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
            v.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            android.net.Uri row = app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // the picker lists a row only when its file holds an image
            try (android.database.Cursor c = app.getContentResolver().query(row,
                    new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null)) {
                assertTrue(c.moveToFirst());
                // The DATA column gives the file path assigned to the row, and a real 40x30 JPEG
                // is written there.
                java.io.File file = new java.io.File(c.getString(0));
                // The parent directory may not exist yet, so it is created before writing.
                file.getParentFile().mkdirs();
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
            }
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionNavigator.Companion.getPageOpener().openOpinionPostPage("channel_headline", null, caller, null, 0);
        OpinionPostActivity post = Robolectric.buildActivity(OpinionPostActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        android.view.View imageButton = post.findViewById(R.id.opinion_post_image_btn);
        assertTrue(imageButton.isShown() && imageButton.isClickable());
        imageButton.performClick();
        Activity chooser = Robolectric.buildActivity(com.ss.android.application.app.opinions.ugc.mediachoose.OpinionMediaChooseActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView grid = chooser.findViewById(R.id.opinion_media_choose_list);
        // Waits until the adapter has more than two items, meaning the camera cell and at least
        // two images have loaded.
        idleUntil(() -> grid.getAdapter().getItemCount() > 2);
        // Exact 1080x1920 specs give the grid room to lay out every cell, so the child count below
        // counts all cells, including any blank trailing cell.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // the camera cell, then the two images
        assertEquals(3, grid.getChildCount());
    }

    /** A post written from a hashtag page's post button carries that hashtag's id: it is published even while the server creates no new hashtags. */
    @Test
    public void postFromAHashtagPageKeepsItsHashtagWhileNoHashtagCanBeCreated() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start();
        // Replaces the hashtag-creation route with a 503 answer, so the post can only succeed by
        // using an existing hashtag id; the finally block restores the route.
        server.route("/ugc/post_forum", req -> new BackendServer.Response(503, "text/plain", "no new hashtags".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        try {
            // Opens hashtag page 7001 through the router; the start is recorded on the
            // application, not on an activity.
            com.bytedance.router.SmartRouter.buildRoute(app, "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
            com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity travel = Robolectric.buildActivity(
                    com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ViewGroup[] page = new ViewGroup[1];
            // Waits, advancing the clock, until the resumed detail fragment's last child, its post
            // button, is shown.
            backend.Await.awaitAdvancingClock(() -> {
                for (androidx.fragment.app.Fragment f : travel.getSupportFragmentManager().getFragments()) {
                    if (f instanceof com.ss.android.application.app.opinions.hashtag.HashtagDetailFragment && f.isResumed() && f.getView() != null) {
                        page[0] = (ViewGroup) f.getView();
                    }
                }
                return page[0] != null && page[0].getChildAt(page[0].getChildCount() - 1).isShown();
            });
            android.view.View postButton = page[0].getChildAt(page[0].getChildCount() - 1);
            assertTrue(postButton.isShown() && postButton.isEnabled());
            postButton.performClick();
            OpinionPostActivity post = Robolectric.buildActivity(OpinionPostActivity.class, shadowOf(travel).getNextStartedActivity()).setup().get();
            EditText text = post.findViewById(R.id.opinion_post_edit_text);
            // The editor opens with the page's hashtag and a trailing space, ready for text.
            assertEquals("#travel ", text.getText().toString());
            text.append("Ferry at dawn");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(post.findViewById(R.id.opinion_post_btn).isShown() && post.findViewById(R.id.opinion_post_btn).isEnabled());
            post.findViewById(R.id.opinion_post_btn).performClick();
            Intent signInIntent = shadowOf(post).getNextStartedActivity();
            if (signInIntent != null) { // a signed-out user signs in first
                Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
                ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
                idleUntil(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());
                shadowOf(post).receiveResult(signInIntent, Activity.RESULT_OK, null);
            }
            // Either the editor finishing or any toast ends the wait, so a failure toast also
            // stops it and fails the next assertion with its own text.
            backend.Await.awaitAdvancingClock(() -> post.isFinishing() || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Posted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            JsonArray posts = (JsonArray) server.state.get(ComposeRoutes.POSTS);
            JsonObject last = posts.get(posts.size() - 1).getAsJsonObject();
            assertEquals("#travel Ferry at dawn", last.get("content").getAsString());
            // The first rich content entry must be of type 2 and point at forum 7001, showing that
            // the post links the existing hashtag by id.
            JsonObject hashtag = last.getAsJsonArray("rich_contents").get(0).getAsJsonObject();
            assertEquals(2, hashtag.get("type").getAsInt());
            assertEquals(7001L, hashtag.get("forum_id").getAsLong());
        } finally {
            // Settles pending main-thread work from the last tap before the routes and session are
            // reset.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a while after the last tap
            // Re-registers the default post routes over the 503 handler, so later tests can create
            // hashtags again.
            new backend.routes.PostsRoutes().register(server); // the stand-in's own hashtag creation again
            AccountSession.getInstance().logout(); // signed out, as the text post's test begins
        }
    }
}
