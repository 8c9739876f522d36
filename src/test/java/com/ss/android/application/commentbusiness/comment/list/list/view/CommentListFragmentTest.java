package com.ss.android.application.commentbusiness.comment.list.list.view;

import static backend.Await.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.android.application.app.topic.TopicManager;
import com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest;
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theTopicPageListsItsCommentsFromTheBackend() throws Exception {
        BackendServer.start();
        Activity from = Robolectric.setupActivity(Activity.class);
        TopicManager.getInstance().launchTopic(from, 801L, new EventParamHelper("test"));
        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        View root = topic.getWindow().getDecorView();
        for (int i = 0; i < 2000 && !shows(root, "A draw again, watch."); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(root, "A draw again, watch."));
        assertTrue(shows(root, "Home side for sure"));
    }

    /** The topic page as a tap on topic 801 opens it. */
    private static Activity openTopicPage() {
        Activity from = Robolectric.setupActivity(Activity.class);
        TopicManager.getInstance().launchTopic(from, 801L, new EventParamHelper("test"));
        return Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
    }

    /** A comment's like on the topic page reaches the backend and the like shows selected with count 1. */
    @Test
    public void aCommentLikedOnTheTopicPageIsSentAndShownLiked() throws Exception {
        BackendServer server = BackendServer.start();
        Activity topic = openTopicPage();
        View root = topic.getWindow().getDecorView();
        await(() -> shows(root, "A draw again, watch."));
        SimpleDetailActionItemView like = CommentPanelFragmentTest.row(root, "A draw again, watch.").findViewById(R.id.dig_view);
        assertTrue(like.isShown() && like.isEnabled() && !like.isSelected());
        like.performClick();
        JsonObject diggs = (JsonObject) server.state.get("comments.diggs");
        await(() -> diggs.has("5202"));
        assertTrue(like.isSelected() && "1".contentEquals(like.getTextView().getText()));
    }

    /** A comment tapped on the topic page opens its thread; the thread's own like there is sent and shows selected with count 1. */
    @Test
    public void aCommentLikedInItsThreadIsSentAndShownLiked() throws Exception {
        BackendServer server = BackendServer.start();
        Activity topic = openTopicPage();
        await(() -> shows(topic.getWindow().getDecorView(), "Too early to call it."));
        View row = CommentPanelFragmentTest.row(topic.getWindow().getDecorView(), "Too early to call it.");
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.like_avatar_container) != null);
        View thread = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View head = thread.findViewById(R.id.like_avatar_container);
        while (!(head.getParent() instanceof RecyclerView)) {
            head = (View) head.getParent();
        }
        SimpleDetailActionItemView like = head.findViewById(R.id.dig_view);
        assertTrue(like.isShown() && like.isEnabled() && !like.isSelected());
        like.performClick();
        JsonObject diggs = (JsonObject) server.state.get("comments.diggs");
        await(() -> diggs.has("5203"));
        assertTrue(like.isSelected() && "1".contentEquals(like.getTextView().getText()));
    }
}
