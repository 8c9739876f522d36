package com.ss.android.application.app.opinions.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.opinions.init.OpinionHooksRegistry;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OpinionDetailActivityTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void postOpenedByIdsIsFetchedAndShown() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionHooksRegistry.INSTANCE.getHooks().openDetail(caller, new CellRef("", "", 0L, new Article(8801L, 8801L, 0)),
                new EventParamHelper("test"), false, 1, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // a start after the process was gone: no list is kept in memory, so the page fetches the post by its ids
        AppCore.getInstance().removeFeedState(1, intent.getStringExtra("article_list_data_key"));
        OpinionDetailActivity activity = Robolectric.buildActivity(OpinionDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 500 && !shows(root, "Sunset over the harbour"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shows(root, "Sunset over the harbour"));
        assertEquals("Maya Ortiz", ((TextView) activity.findViewById(R.id.opinion_detail_header)
                .findViewById(R.id.opinion_source_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.opinion_loading_layout).getVisibility());
    }

    /** A bad post id shows the detail's error view; its retry fetches the post again. */
    @Test
    public void aBadPostIdShowsTheErrorViewWithRetry() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionHooksRegistry.INSTANCE.getHooks().openDetail(caller, new CellRef("", "", 0L, new Article(8899L, 8899L, 0)),
                new EventParamHelper("test"), false, 1, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppCore.getInstance().removeFeedState(1, intent.getStringExtra("article_list_data_key"));
        OpinionDetailActivity activity = Robolectric.buildActivity(OpinionDetailActivity.class, intent).setup().get();
        ViewGroup status = activity.findViewById(R.id.opinion_loading_layout);
        View error = status.getChildAt(1);
        for (int i = 0; i < 500 && !error.isShown(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shows(status, activity.getString(R.string.network_error)) && error.isEnabled());
        error.performClick();
        assertTrue(status.getChildAt(0).isShown());
        for (int i = 0; i < 500 && !error.isShown(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(error.isShown());
    }
}
