package com.ss.android.application.app.opinions.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import com.bytedance.router.SmartRouter;
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity;
import com.ss.android.article.whatshot.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HashtagDetailActivityTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void hashtagRouteShowsTheForumAndItsPostButtonOpensTheEditorOnIt() throws Exception {
        SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HashtagDetailActivity activity = Robolectric.buildActivity(HashtagDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.hashtag_detail_pager);
        for (long end = System.currentTimeMillis() + 10000; pager.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7001L, activity.getForumId());
        assertEquals("#travel", ((android.widget.TextView) activity.findViewById(R.id.hashtag_detail_titlebar)
                .findViewById(R.id.hashtag_titlebar_name)).getText().toString());
        // 24 posts: latest and hot tabs
        assertEquals(2, pager.getAdapter().getCount());

        // the latest tab lists the backend's posts of the hashtag
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup page = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HashtagDetailFragment && f.isResumed()) {
                page = (ViewGroup) f.getView();
            }
        }
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        for (long end = System.currentTimeMillis() + 10000; !shows(list, "Sunset over the harbour") && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(list, "Sunset over the harbour from the old pier #travel"));

        // the floating post button posts into the hashtag: the editor opens with it filled in
        page.getChildAt(page.getChildCount() - 1).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        OpinionPostActivity post = Robolectric.buildActivity(OpinionPostActivity.class, compose).setup().get();
        assertEquals("#travel ", ((EditText) post.findViewById(R.id.opinion_post_edit_text)).getText().toString());
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
