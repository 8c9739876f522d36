/*
 * UI tests of the comment lists on the topic page and the post page, with the BackendServer
 * supplying the data. shows is the shared lookup for visible text, and other tests import it too.
 * Each test reaches a page by recording the launch intent on a plain Activity and building the
 * target from that intent. Each test then waits for backend data on screen and clicks through rows
 * and dialogs. Results are checked in the backend's state map, either the recorded likes or the
 * app log of events.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view;

import static backend.Await.await;
import static backend.Await.awaitAdvancingClock;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity;
import com.ss.android.application.app.opinions.init.OpinionHooksRegistry;
import com.ss.android.application.app.topic.TopicManager;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest;
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import backend.routes.NetworkRoutes;

@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {
    /**
     * Walks the view tree depth first and matches any TextView whose text contains the given text
     * as a substring. A match that is not shown returns false, so the search goes on through its
     * siblings. The method returns true only when some matching view is shown.
     */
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
        // Robolectric records the started activity instead of running it, so the topic page is
        // built from the recorded intent.
        TopicManager.getInstance().launchTopic(from, 801L, new EventParamHelper("test"));
        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        View root = topic.getWindow().getDecorView();
        // Polls for at most 2000 rounds of 10 ms, idling the main looper so the backend's reply
        // reaches the list.
        for (int i = 0; i < 2000 && !shows(root, "A draw again, watch."); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(root, "A draw again, watch."));
        // The second comment from the same page must be visible as well.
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
        // row finds the row of that comment, and dig_view is the like control inside it.
        SimpleDetailActionItemView like = CommentPanelFragmentTest.row(root, "A draw again, watch.").findViewById(R.id.dig_view);
        assertTrue(like.isShown() && like.isEnabled() && !like.isSelected());
        like.performClick();
        // The backend records likes in this object, keyed by comment id.
        JsonObject diggs = (JsonObject) server.state.get("comments.diggs");
        await(() -> diggs.has("5202"));
        // The like must show as selected, and its text must now read 1.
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
        // Climbs from the avatar container to the RecyclerView's direct child, the thread's head
        // row. dig_view is then looked up in that row only, not in a reply row.
        while (!(head.getParent() instanceof RecyclerView)) {
            head = (View) head.getParent();
        }
        // The head row's own like control.
        SimpleDetailActionItemView like = head.findViewById(R.id.dig_view);
        assertTrue(like.isShown() && like.isEnabled() && !like.isSelected());
        like.performClick();
        JsonObject diggs = (JsonObject) server.state.get("comments.diggs");
        await(() -> diggs.has("5203"));
        assertTrue(like.isSelected() && "1".contentEquals(like.getTextView().getText()));
    }

    /** A post's thread, left open while a topic page with a thread of its own is opened and closed, counts again once
     *  it shows: its reply's comment_impression, sent when the post page pauses, carries the 5 s it showed after the return. */
    @Test
    @SuppressWarnings("unchecked")
    public void aThreadCountsItsImpressionsAgainAfterAnotherThreadCloses() throws Exception {
        BackendServer server = BackendServer.start();
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Opens the post page for article 8802 the way a feed tap would, but the page is built by
        // hand below.
        OpinionHooksRegistry.INSTANCE.getHooks().openDetail(caller, new CellRef("", "", 0L, new Article(8802L, 8802L, 0)),
                new EventParamHelper("test"), false, 1, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppCore.getInstance().removeFeedState(1, intent.getStringExtra("article_list_data_key"));
        // The post page is kept as a controller so the test can drive its pause and resume.
        ActivityController<OpinionDetailActivity> post = Robolectric.buildActivity(OpinionDetailActivity.class, intent).setup();
        View comments = post.get().findViewById(R.id.opinion_detail_comment_container);
        awaitAdvancingClock(() -> shows(comments, "The night one looks like a painting."));
        View comment = CommentPanelFragmentTest.row(comments, "The night one looks like a painting.");
        assertTrue(comment.isShown() && comment.isEnabled());
        comment.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Same platform, forty years apart."));
        Dialog postThread = ShadowDialog.getLatestDialog();

        // a topic opened from the post page, and a comment's thread there, then back to the post page
        TopicManager.getInstance().launchTopic(post.get(), 801L, new EventParamHelper("test"));
        // Starting an activity does not pause the caller in Robolectric, so the lifecycle is
        // stepped by hand.
        post.pause();
        ActivityController<TopicDetailActivity> topic = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(post.get()).getNextStartedActivity()).setup();
        await(() -> shows(topic.get().getWindow().getDecorView(), "A draw again, watch."));
        View row = CommentPanelFragmentTest.row(topic.get().getWindow().getDecorView(), "A draw again, watch.");
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();
        // Waits for a dialog other than postThread, which is the topic comment's own thread.
        await(() -> ShadowDialog.getLatestDialog() != postThread && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.like_avatar_container) != null);
        // Follows the order of a return: the topic pauses, the post page resumes, and only then
        // does the topic stop and get destroyed.
        topic.pause();
        post.resume();
        topic.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The post's thread dialog must have stayed open through the visit to the topic.
        assertTrue(postThread.isShowing());

        // Moves the looper clock on 5 s while the post's thread is showing again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        post.pause();
        List<JsonObject> log = (List<JsonObject>) server.state.get(NetworkRoutes.APP_LOG);
        // Searches the app log for a comment_impression of item 5402 at comment_detail with a
        // duration of at least 5000 ms. That figure is the 5 s idled above, counted after the
        // return.
        await(() -> log.stream().map(e -> e.getAsJsonObject("body")).anyMatch(body -> "comment_impression".equals(body.get("event").getAsString())
                && "5402".equals(body.getAsJsonObject("params").get("imp_item_id").getAsString())
                && "comment_detail".equals(body.getAsJsonObject("params").getAsJsonObject("extra").get("comment_position").getAsString())
                && body.getAsJsonObject("params").get("duration").getAsLong() >= 5000));
    }
}
