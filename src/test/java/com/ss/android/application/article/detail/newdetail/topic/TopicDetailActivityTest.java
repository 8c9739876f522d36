package com.ss.android.application.article.detail.newdetail.topic;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import java.util.Map;
import java.util.Set;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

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
        await(() -> text(root, "Vote") != null);
        assertEquals("Weekend football", ((TextView) activity.findViewById(R.id.topic_header_title)).getText().toString());

        ((View) text(root, "Draw").getParent()).performClick();
        ((View) text(root, "Vote").getParent()).performClick();
        Map<Long, Set<Long>> votes = (Map<Long, Set<Long>>) server.state.get("detail.topics.votes");
        await(() -> votes != null && Set.of(2L).equals(votes.get(9101L)));
    }
}
