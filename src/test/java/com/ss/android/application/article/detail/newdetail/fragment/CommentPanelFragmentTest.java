package com.ss.android.application.article.detail.newdetail.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest.shows;

@RunWith(RobolectricTestRunner.class)
public class CommentPanelFragmentTest {
    /** The detail toolbar's comment icon opens the comment panel with the article's comments from the backend. */
    @Test
    public void commentIconShowsTheArticlesComments() throws Exception {
        BackendServer.start();
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6001L, 6001L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 2000 && activity.findViewById(R.id.detail_toolbar) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.action_view_container).performClick();
        View panel = activity.findViewById(R.id.comment_fragment_container);
        for (int i = 0; i < 2000 && !shows(panel, "The playground is a hit with the kids."); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(panel, "The playground is a hit with the kids."));
    }
}
