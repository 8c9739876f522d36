/*
 * Drives an image post end to end. publishFromEditor opens the editor, fills in the text and
 * media, publishes and signs in. The bound upload service then uploads to the in-process backend,
 * whose state map records the stored files and posts. The test checks the stored post, the
 * finished notification and the post's row on the own profile. publishFromEditor, ownProfileShows
 * and idleUntil are public and static so other tests reuse the same flow.
 */
package com.ss.android.article.ugc.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import backend.AppStart;
import backend.Await;
import backend.BackendServer;
import backend.Views;
import backend.routes.ComposeRoutes;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.MeTabFragment;
import com.ss.android.application.app.nativeprofile.NativeProfilePostsFragment;
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UgcUploadServiceTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void imagePostFromTheEditorIsUploadedByTheServiceThenPublished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One blue 40x30 bitmap is compressed as JPEG at quality 90 into two cache files, giving
        // two decodable images for the picker result.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File image = new File(app.getCacheDir(), "harbour.jpg");
        File image2 = new File(app.getCacheDir(), "pier.jpg");
        for (File f : new File[]{image, image2}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        AlbumHelper.ImageInfo picked = new AlbumHelper.ImageInfo();
        picked.setImagePath(image.getPath());
        AlbumHelper.ImageInfo second = new AlbumHelper.ImageInfo();
        second.setImagePath(image2.getPath());
        // Two images are picked, so the profile row checked at the end must show two image slots.
        OpinionPostActivity post = publishFromEditor("Harbour lights", R.id.opinion_post_image_btn, picked, second);

        BackendServer server = BackendServer.start();
        // Waits until the posts list exists and is non-empty. Taking the last element keeps the
        // checks on the newest post if earlier ones are present.
        idleUntil(() -> server.state.containsKey(ComposeRoutes.POSTS) && ((JsonArray) server.state.get(ComposeRoutes.POSTS)).size() > 0);
        JsonArray posts = (JsonArray) server.state.get(ComposeRoutes.POSTS);
        JsonObject last = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("post_images", last.get("kind").getAsString());
        assertEquals("Harbour lights", last.get("title").getAsString());
        String uri = last.getAsJsonArray("images").get(0).getAsJsonObject().get("uri").getAsString();
        // The first image's uri must be a key in the backend's stored files, which ties the
        // published post to an actual upload.
        assertTrue(((Map<?, ?>) server.state.get(ComposeRoutes.FILES)).containsKey(uri));
        assertTrue(post.isFinishing());
        // the service's notification shows the finished task
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until exactly one notification exists and its ongoing flag is cleared, which the
        // test takes as the task having finished.
        idleUntil(() -> shadowOf(notifications).size() == 1
                && (shadowOf(notifications).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) == 0);
        // The notification's content view is inflated into a real view so the success section's
        // visibility can be read.
        View shown = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(app, null);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.image_upload_notification_success_section).getVisibility());
        // its row shows the two images it was published with
        View row = ownProfileShows("Harbour lights");
        assertTrue(row.findViewById(R.id.item_image_0).isShown() && row.findViewById(R.id.item_image_1).isShown());
    }

    /** From the main page, the me tab opens the own profile, whose posts tab lists the published post: its row. */
    public static View ownProfileShows(String text) throws Exception {
        AppStart.bindUploadService();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        // Position 3 is the me tab; it must be shown and enabled for the click to behave as a user
        // tap.
        View meTab = main.getTabManager().getTabByPosition(3).getTabView();
        assertTrue(meTab.isShown() && meTab.isEnabled());
        meTab.performClick();
        MeTabFragment me = (MeTabFragment) main.getTabManager().getCurrentPage();
        View[] row = new View[1];
        // Each round re-reads the profile fragment by tag (null until it is attached) and its
        // child fragments. Only a resumed posts fragment's recycler is scanned.
        Await.await(() -> {
            Fragment profile = me.getChildFragmentManager().findFragmentByTag("bottom_tab_me_profile_fragment_tag");
            for (Fragment tab : profile == null ? new ArrayList<Fragment>() : profile.getChildFragmentManager().getFragments()) {
                ViewGroup list = tab instanceof NativeProfilePostsFragment && tab.isResumed() ? tab.getView().findViewById(R.id.feed_recycler_view) : null;
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    // Keeps the first matching row; matches found later in the same or later
                    // rounds do not replace it.
                    row[0] = row[0] == null && shows(list.getChildAt(i), text) ? list.getChildAt(i) : row[0];
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static boolean shows(View view, String text) {
        return Views.findShownTextContaining(view, text) != null;
    }

    /** Opens the editor through its launcher, writes the text, picks the media, publishes and signs in when asked. */
    public static OpinionPostActivity publishFromEditor(String text, int chooseButton, AlbumHelper.MediaInfo... picked) throws Exception {
        // Opens the editor through its launcher, fills the text, answers the media chooser,
        // publishes, and completes sign-in when publishing asks for it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // the platform's binding: the service's own binder answers its intent
        Intent bind = new Intent(app, UgcUploadService.class);
        UgcUploadService service = Robolectric.buildService(UgcUploadService.class, bind).create().get();
        // Registers the created service's binder with the shadow application for this intent, so a
        // bindService with an equal intent connects to this same instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, UgcUploadService.class), service.onBind(bind));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The opener starts the editor from the caller, and the intent it started is used to build
        // the editor, so the editor gets the same extras as in the app.
        OpinionNavigator.Companion.getPageOpener().openOpinionPostPage("channel_headline", null, caller, null, 0);
        OpinionPostActivity post = Robolectric.buildActivity(OpinionPostActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ((EditText) post.findViewById(R.id.opinion_post_edit_text)).setText(text);
        // the media chooser answers with the picked item
        post.findViewById(chooseButton).performClick();
        ArrayList<AlbumHelper.MediaInfo> media = new ArrayList<>();
        media.addAll(java.util.Arrays.asList(picked));
        // Answers the chooser's started intent with RESULT_OK and the picked media under the list
        // key the editor reads.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("select_media_list_bundle", media));
        // Two seconds of main-looper time let the editor handle the result before the post button
        // is checked as shown and enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View postButton = post.findViewById(R.id.opinion_post_btn);
        assertTrue(postButton.isShown() && postButton.isEnabled());
        postButton.performClick();
        // Publishing while signed out starts sign-in. The sign-in activity is built from a copy of
        // that intent, and its second platform entry is tapped.
        Intent signInIntent = shadowOf(post).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        idleUntil(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());
        // After login completes, the editor receives an OK result for the sign-in request, which
        // is how it learns it may go on publishing.
        shadowOf(post).receiveResult(signInIntent, Activity.RESULT_OK, null);
        return post;
    }

    /**
     * Delegates to Await.await so callers in other test classes share one waiting helper.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        backend.Await.await(done);
    }
}
