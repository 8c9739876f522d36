package com.ss.android.application.commentbusiness.comment.list.list.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.topic.TopicManager;
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
