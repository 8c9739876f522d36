package com.ss.android.application.article.detail.newdetail.commentdetail;

import static com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {
    @Test
    public void theCommentDetailLinkShowsTheCommentWithItsReplies() throws Exception {
        BackendServer.start();
        SchemeRouter.getInstance().openScheme(RuntimeEnvironment.getApplication(),
                "sslocal://comment_detail?group_id=7001&item_id=7001&comment_id=5001", new EventParamHelper("test"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 2000 && !shows(root, "Agreed, well put."); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(root, "Great summary, thanks for the"));
        assertTrue(shows(root, "Agreed, well put."));
        assertTrue(shows(root, "2 replies"));
    }
}
