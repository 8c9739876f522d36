/*
 * Opens topic 801 through the topic manager as another screen would, then builds the topic detail
 * from the started intent. Two flows are checked against the backend's recorded state: voting on
 * an option, and following then unfollowing the topic. Both tests find views by their visible text
 * with a depth-first search of the window.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.topic.TopicManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    /**
     * Returns the first view in depth-first pre-order that is a TextView whose whole text equals
     * the given string. A partial match does not count, and null means the tree has no such view.
     */
    private static View text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void topicLauncherOpensTheTopicWithItsHeaderAndItsVoteIsSent() throws Exception {
        BackendServer server = BackendServer.start();
        Activity from = Robolectric.setupActivity(Activity.class);
        TopicManager.getInstance().launchTopic(from, 801L, new EventParamHelper("test"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The Vote text showing marks the topic's content as loaded, so the header is checked only
        // after it.
        await(() -> text(root, "Vote") != null);
        assertEquals("Weekend football", ((TextView) activity.findViewById(R.id.topic_header_title)).getText().toString());

        ((View) text(root, "Draw").getParent()).performClick();
        ((View) text(root, "Vote").getParent()).performClick();
        // The backend's vote map holds a set per id; the await needs the set for 9101 to be
        // exactly {2}, so a second or missing choice fails.
        Map<Long, Set<Long>> votes = (Map<Long, Set<Long>>) server.state.get("detail.topics.votes");
        await(() -> votes != null && Set.of(2L).equals(votes.get(9101L)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unfollowingTheTopicShowsFollowAgain() throws Exception {
        BackendServer server = BackendServer.start();
        Activity from = Robolectric.setupActivity(Activity.class);
        TopicManager.getInstance().launchTopic(from, 801L, new EventParamHelper("test"));
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> text(root, "Weekend football") != null);
        View button = activity.findViewById(R.id.topic_subscribe_btn);
        TextView label = activity.findViewById(R.id.topic_subscribe_btn_text);
        assertTrue(button.isShown() && button.isEnabled() && "Follow".equals(label.getText().toString()));

        button.performClick();
        await(() -> "Following".equals(label.getText().toString()));
        // The test keeps this set and later waits for 801 to leave it, so it relies on the backend
        // changing this same set in place.
        Set<Long> followed = (Set<Long>) server.state.get("detail.topics.followed");
        assertTrue(followed.contains(801L));

        // One second of main-looper time passes before the second tap, and the button must be
        // shown and enabled again before that tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
        await(() -> !followed.contains(801L) && "Follow".equals(label.getText().toString()));
        // After unfollowing, the subscribe icon is shown along with the Follow label.
        assertTrue(activity.findViewById(R.id.topic_subscribe_ic).isShown());
    }
}
