/*
 * Drives the comment dialog of a topic page against the backend. Text typed while signed out is
 * kept as a draft when the dialog closes, and the publish button sends the user to sign in. Once
 * the sign-in result comes back, the comment is posted, listed, and its draft cleared. The two
 * helpers find the dialog by its fragment tag and reopen it through the page's write bar. They
 * idle the main looper so the dialog's view exists before its text field is read.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import static backend.Await.await;
import static com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.topic.TopicManager;
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SimpleTextWriteCommentDialogTest {
    @Test
    @SuppressWarnings("unchecked")
    public void aCommentWrittenOnTheTopicPageIsKeptAsDraftThenPostedAfterSignInAndListed() throws Exception {
        BackendServer server = BackendServer.start();
        Activity from = Robolectric.setupActivity(Activity.class);
        TopicManager.getInstance().launchTopic(from, 801L, new EventParamHelper("test"));
        FragmentActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        View root = topic.getWindow().getDecorView();
        // The topic's comment list has loaded from the backend before the write bar is used.
        await(() -> shows(root, "A draw again, watch."));

        // text left unsent stays as the draft: closing the dialog and opening it again brings it back
        openWriteDialog(topic).setText("Away side wins 2-1");
        // A touch down on the transparent area around the input closes the dialog, which is why
        // the lookup then gives null.
        long now = SystemClock.uptimeMillis();
        writeDialog(topic).getView().findViewById(R.id.transparent_placeholder)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(writeDialog(topic));
        assertEquals("Away side wins 2-1", openWriteDialog(topic).getText().toString());
        // Publishing while signed out starts the sign-in page rather than sending the comment.
        writeDialog(topic).getView().findViewById(R.id.publish_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent signInIntent = shadowOf(topic).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        await(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());
        // Handing the topic page the OK result of its sign-in request is what lets the held
        // comment be posted.
        shadowOf(topic).receiveResult(signInIntent, Activity.RESULT_OK, null);
        await(() -> shows(root, "Away side wins 2-1") && writeDialog(topic) == null);
        List<JsonObject> all = (List<JsonObject>) server.state.get("comments.all");
        synchronized (all) {
            // The last comment the backend recorded must be this one, on group 801.
            JsonObject last = all.get(all.size() - 1);
            assertTrue(last.get("group_id").getAsLong() == 801 && "Away side wins 2-1".equals(last.get("text").getAsString()));
        }
        // the posted comment's draft is gone
        assertEquals("", openWriteDialog(topic).getText().toString());
    }

    /**
     * Gives null when no dialog tagged "WriteComment" is attached among the child fragments of the
     * activity's first fragment, which the closing checks rely on.
     */
    private static DialogFragment writeDialog(FragmentActivity topic) {
        return (DialogFragment) topic.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("WriteComment");
    }

    private static EditText openWriteDialog(FragmentActivity topic) {
        topic.findViewById(R.id.write_comment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return writeDialog(topic).getView().findViewById(R.id.ss_share_text);
    }
}
