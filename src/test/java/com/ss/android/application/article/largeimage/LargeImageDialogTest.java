/*
 * Tests post a comment carrying an image, open its detail page and tap the thumbnail to bring up
 * the large image dialog, which is found by its fragment tag. One test saves the image, then waits
 * for a local file and for the dialog to close after a tap. The other recreates the activity and
 * expects the restored dialog to show the image. openCommentWithImage posts over HTTP, reads the
 * new comment id, routes the comment_detail link and builds the activity from the started intent.
 * find does a depth-first search for the first shown view of a class.
 */
package com.ss.android.application.article.largeimage;

import static backend.Await.await;
import static backend.Await.awaitAdvancingClock;
import static org.junit.Assert.assertTrue;
import static com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest.shows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity;
import com.ss.android.application.commentbusiness.CommentImageView;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LargeImageDialogTest {
    /**
     * pre-order search: the view itself wins if it is an instance and shown, otherwise the first
     * match among its children in order, and null when none match; for a non-group view the loop
     * condition is false, so it ends at once.
     */
    static View find(View view, Class<?> cls) {
        if (cls.isInstance(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aCommentImageOpensInTheLargeImagePagerAndIsSavedToPictures() throws Exception {
        String url = BackendServer.start().baseUrl() + "/image/sample.png";
        FragmentActivity page = openCommentWithImage("Look at the chart", url).get();
        View root = page.getWindow().getDecorView();
        await(() -> shows(root, "Look at the chart") && find(root, CommentImageView.class) != null);
        find(root, CommentImageView.class).performClick();
        // idling runs the posted transaction, so the dialog fragment is attached before the lookup
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();

        LargeImageDialog dialog = (LargeImageDialog) page.getSupportFragmentManager().findFragmentByTag("large_image_dialog");
        View pager = dialog.getView();
        await(() -> pager.findViewById(R.id.full_image) != null && pager.findViewById(R.id.full_image).isShown()
                && pager.findViewById(R.id.save_textview).isShown());

        // both storage permissions are granted before Save is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pager.findViewById(R.id.save_textview).performClick();
        // saving finishes later, and success is read as the download helper finding a local file
        // for the same url.
        await(() -> ImageDownloadHelper.getInstance(page).findLocalFile(url, null) != null);

        View image = pager.findViewById(R.id.full_image);
        long t = SystemClock.uptimeMillis();
        // a down and an up at the same point 50 ms apart make a tap; the dialog's removal is then
        // awaited while the clock advances.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        awaitAdvancingClock(() -> page.getSupportFragmentManager().findFragmentByTag("large_image_dialog") == null);
    }

    @Test
    public void anOpenLargeImageSurvivesARecreate() throws Exception {
        ActivityController<CommentDetailActivity> controller =
                openCommentWithImage("Bridge at dusk", BackendServer.start().baseUrl() + "/image/sample.png");
        View root = controller.get().getWindow().getDecorView();
        await(() -> shows(root, "Bridge at dusk") && find(root, CommentImageView.class) != null);
        View thumb = find(root, CommentImageView.class);
        assertTrue(thumb.isShown() && thumb.isEnabled());
        thumb.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate builds a new activity, and the dialog is looked up in the new one's fragment
        // manager, so it passes only if the fragment was restored.
        controller.recreate();
        LargeImageDialog dialog = (LargeImageDialog) controller.get().getSupportFragmentManager().findFragmentByTag("large_image_dialog");
        await(() -> dialog.getView().findViewById(R.id.full_image) != null && dialog.getView().findViewById(R.id.full_image).isShown());
    }

    /** Posts a comment with the image at url on article 7001 and opens its detail page by its link. */
    private static ActivityController<CommentDetailActivity> openCommentWithImage(String text, String url) throws Exception {
        // the JSON body is built by concatenation, so text must not contain quotes or backslashes.
        HttpURLConnection post = (HttpURLConnection) new URL(BackendServer.start().baseUrl() + "/comment/post_comment").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"group_id\":7001,\"text\":\"" + text + "\",\"images\":[{\"uri\":\"sample\",\"width\":16,\"height\":16,"
                    + "\"url_list\":[{\"url\":\"" + url + "\"}]}]}").getBytes(StandardCharsets.UTF_8));
        }
        // the response is read as an object whose data member holds the numeric id of the new
        // comment.
        long id = JsonParser.parseReader(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();
        // routing the link only records a started intent; the next started activity is built and
        // set up here.
        SchemeRouter.getInstance().openScheme(RuntimeEnvironment.getApplication(),
                "sslocal://comment_detail?group_id=7001&item_id=7001&comment_id=" + id, new EventParamHelper("test"));
        return Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }
}
