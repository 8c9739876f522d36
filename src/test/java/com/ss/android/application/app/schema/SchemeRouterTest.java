/*
 * Checks that SchemeRouter turns app-local links into started activities with the right targets
 * and extras. Each call to openScheme must report the link as handled. The test then pops the
 * intent it started from the Robolectric application and checks its component and extras.
 */
package com.ss.android.application.app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity;
import com.ss.android.application.article.notification.epoxy.detail.FollowListActivity;
import com.ss.android.application.article.detail.DetailIntentProvider;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {
    @Test
    public void detailAndPostLinksOpenTheirPagesWithTheirIds() {
        Application app = RuntimeEnvironment.getApplication();
        // The cast of null picks the openScheme overload that takes an EventParamHelper.
        assertTrue(SchemeRouter.getInstance().openScheme(app,
                "sslocal://detail?group_id=6800000000000000001&item_id=12&section=comment", (EventParamHelper) null));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The expected target comes from DetailIntentProvider, so the check follows whichever
        // detail activity the provider chooses.
        assertEquals(DetailIntentProvider.getInstance().getDetailIntent(app).getComponent(), started.getComponent());
        // This id is beyond the int range, so it checks that the router reads group_id as a long.
        assertEquals(6800000000000000001L, started.getLongExtra("group_id", 0));
        assertEquals(12L, started.getLongExtra("item_id", 0));
        assertEquals("comment", started.getStringExtra("section"));

        // a post's link goes through the path router to the post detail
        assertTrue(SchemeRouter.getInstance().openScheme(app, "sslocal://post_detail?group_id=8801&item_id=8802", (EventParamHelper) null));
        started = shadowOf(app).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds whether the
        // intent names its class directly or reaches it through a filter.
        assertEquals(OpinionDetailActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals(8801L, started.getLongExtra("group_id", 0));
        assertEquals(8802L, started.getLongExtra("item_id", 0));

        // message, notification and comment links from the inbox and pushes
        assertTrue(SchemeRouter.getInstance().openScheme(app, "sslocal://message_detail?group_id=6001&item_id=6001&msg_id=31", (EventParamHelper) null));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(BottomTabMainActivity.class.getName(), started.getComponent().getClassName());
        // A message link is rewritten as a detail link with the same query and handed to the main
        // activity as an extra, rather than opened directly.
        assertEquals("sslocal://detail?group_id=6001&item_id=6001&msg_id=31", started.getStringExtra("message_open_url"));
        assertTrue(SchemeRouter.getInstance().openScheme(app, "sslocal://notification_detail?msg_type=111&msg_id=32", (EventParamHelper) null));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(32L, started.getLongExtra("notification_detail_msg_id", 0));
        assertTrue(SchemeRouter.getInstance().openScheme(app, "sslocal://comment_detail?comment_id=5001&group_id=7001&item_id=7001", (EventParamHelper) null));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), started.getComponent().getClassName());
        // The link's comment_id arrives under a different extra key, ext_comment_id.
        assertEquals(5001L, started.getLongExtra("ext_comment_id", 0));
    }

    @Test
    public void webviewLinkOpensItsUrlAsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SchemeRouter.getInstance().openScheme(app,
                "sslocal://webview?url=" + Uri.encode("https://news.example/tag/a+b"), (EventParamHelper) null));
        // Uri.encode turns '+' into %2B. The path must come back with a literal '+', not a space,
        // so the router must decode the inner URL exactly once.
        assertEquals("/tag/a+b", shadowOf(app).getNextStartedActivity().getData().getPath());
    }
}

