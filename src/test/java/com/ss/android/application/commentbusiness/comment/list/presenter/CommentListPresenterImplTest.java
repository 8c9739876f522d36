/*
 * Signs a reader in through the sign-in page, opens topic 801, likes one comment and deletes
 * another. The test then waits until the backend's comment list shows both changes and checks that
 * the page agrees.
 */
package com.ss.android.application.commentbusiness.comment.list.presenter;

import static backend.Await.await;
import static com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.topic.TopicManager;
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity;
import com.ss.android.application.social.AccountActivity;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentListPresenterImplTest {

    /**
     * Matches a TextView by exact text, unlike shows, which matches a substring. It then climbs
     * parents until an ancestor contains a view with the given id, so it returns the control from
     * the same comment row. The search is depth first and the first match wins; it returns null
     * when no TextView has the text.
     */
    private static View find(View view, String text, int id) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View row = view;
            while (row.findViewById(id) == null) {
                row = (View) row.getParent();
            }
            return row.findViewById(id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = find(((ViewGroup) view).getChildAt(i), text, id);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSignedInReaderLikesOneCommentAndDeletesTheirOwn() throws Exception {
        BackendServer server = BackendServer.start();
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The launch is recorded on the account activity, and the sign-in page is built from a
        // copy of that intent.
        TopBuzzSignInActivity.launch(account, new EventParamHelper("test"), "comment", () -> { });
        Intent signInIntent = shadowOf(account).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        // Sign-in is done once the session is logged in and the sign-in page is finishing.
        await(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());

        TopicManager.getInstance().launchTopic(account, 801L, new EventParamHelper("test"));
        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(account).getNextStartedActivity())
                .setup().get();
        View root = topic.getWindow().getDecorView();
        await(() -> shows(root, "A draw again, watch.") && shows(root, "Too early to call it."));

        find(root, "A draw again, watch.", R.id.dig_view).performClick();
        // The delete asks for confirmation; the next line accepts it with the positive button.
        find(root, "Too early to call it.", R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        List<JsonObject> all = (List<JsonObject>) server.state.get("comments.all");
        // Reads the backend's shared list under its lock. In one pass, 5202 must have a digg_count
        // of 1 and 5203 must be gone.
        await(() -> {
            synchronized (all) {
                return all.stream().anyMatch(c -> c.get("id").getAsLong() == 5202 && c.get("digg_count").getAsInt() == 1)
                        && all.stream().noneMatch(c -> c.get("id").getAsLong() == 5203);
            }
        });
        // The row is looked up again after the backend update, and its like count must read 1.
        assertEquals("1", ((SimpleDetailActionItemView) find(root, "A draw again, watch.", R.id.dig_view))
                .getTextView().getText().toString());
        // The deleted comment's text is no longer visible.
        assertFalse(shows(root, "Too early to call it."));
    }
}
