package com.ss.android.application.app.opinions.hashtag;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;
import com.bytedance.router.SmartRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hashtag page's open tab lists the hashtag's posts (backend/posts.json) as post cards. */
@RunWith(RobolectricTestRunner.class)
public class HashtagDetailFragmentTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void hashtagTabShowsItsPosts() throws Exception {
        SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HashtagDetailActivity activity = Robolectric.buildActivity(HashtagDetailActivity.class, intent).setup().get();
        boolean shown = false;
        for (long end = System.currentTimeMillis() + 15000; !shown && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof HashtagDetailFragment && f.isResumed()) {
                    shown |= hasText(f.getView(), "Sunset over the harbour from the old pier #travel");
                }
            }
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("DBG " + f + " resumed=" + f.isResumed() + " view=" + f.getView());
            if (f.getView() != null) dump(f.getView(), "");
        }
        assertTrue(shown);
    }

    private static void dump(View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof TextView ? " " + ((TextView) v).getText() : "")
                + (v instanceof androidx.recyclerview.widget.RecyclerView ? " n=" + ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount() : ""));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
