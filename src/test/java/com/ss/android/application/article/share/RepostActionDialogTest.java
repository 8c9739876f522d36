/*
 * Checks that reposting from the post image viewer with a comment, while signed out, goes through
 * sign-in and then records a repost with that comment on the local backend. A one-item feed is
 * opened in the viewer through the presenter's openPhotoViewer, and the viewer is built from the
 * intent the caller started. The toolbar share button opens the repost sheet, where the comment is
 * typed and the repost button clicked. That click starts the sign-in screen, which is built and
 * finished by tapping a platform entry. Its result is handed back to the viewer, and the test
 * waits until the backend's post list is non-empty before checking its newest entry.
 */
package com.ss.android.application.article.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.BackendServer;
import backend.routes.ComposeRoutes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerActivity;
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.application.article.article.CellRef;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RepostActionDialogTest {
    /**
     * Wrapper that lets the test wait for a condition; how the waiting and idling are done is left
     * to backend.Await.await.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        backend.Await.await(done);
    }

    /** The post viewer's repost sheet takes a comment, asks for sign-in, then publishes the repost. */
    @Test
    public void repostWithCommentIsPublishedAfterSignIn() throws Exception {
        BackendServer server = BackendServer.start();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FeedState feed = new FeedState();
        // The cell's article uses id 8801, the same id passed to openPhotoViewer below, so the
        // viewer shows this article.
        feed.articles = Collections.singletonList(new CellRef("", "", 0L, new Article(8801L, 8801L, 0)));
        OpinionDetailPresenter.Companion.openPhotoViewer(feed, 1, "repost_test", 8801L, 0, caller, true, new EventParamHelper("test"));
        // openPhotoViewer only starts an intent from the caller; building the viewer from that
        // intent is what actually runs it.
        OpinionImageViewerActivity viewer = Robolectric.buildActivity(OpinionImageViewerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.opinion_image_viewer_tool_bar).findViewById(R.id.action_share).performClick();
        // The repost sheet is shown through posted work, so the looper is idled before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        RepostActionDialog sheet = (RepostActionDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.user_action_repost_input)).setText("Great view");
        // While signed out, the repost click starts the sign-in screen, and its intent is read
        // from the viewer next.
        sheet.findViewById(R.id.user_action_repost).performClick();
        Intent signInIntent = shadowOf(viewer).getNextStartedActivity();
        // The sign-in activity is built from a copy of the intent, so the original object stays
        // intact for receiveResult below.
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        // Both conditions are awaited: the session must be logged in and the sign-in screen must
        // have started finishing before its result is delivered.
        idleUntil(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());
        // Delivering RESULT_OK for the same intent plays the sign-in screen's return to the
        // viewer, which is what lets the pending repost go out.
        shadowOf(viewer).receiveResult(signInIntent, Activity.RESULT_OK, null);
        // The backend's post list is null until the first post arrives, so the null check guards
        // the cast and size call.
        idleUntil(() -> server.state.get(ComposeRoutes.POSTS) != null && ((JsonArray) server.state.get(ComposeRoutes.POSTS)).size() > 0);

        JsonArray posts = (JsonArray) server.state.get(ComposeRoutes.POSTS);
        // The last element is the newest post, the one this test published.
        JsonObject last = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("repost", last.get("kind").getAsString());
        assertEquals("Great view", last.get("content").getAsString());
    }
}
