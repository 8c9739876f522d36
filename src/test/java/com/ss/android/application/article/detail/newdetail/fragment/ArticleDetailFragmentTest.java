/*
 * Launches the detail page for backend article 6001 and checks its like and save actions end to
 * end. The toolbar like and the body's like view show one count, so tapping one updates the other.
 * The test then reads the article object the page holds and the actions the backend recorded. It
 * also checks the size and placement of the body's icons and counts, and that one ComScore request
 * was made for the article.
 */
package com.ss.android.application.article.detail.newdetail.fragment;

import static backend.Await.await;
import static com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailFragmentTest {
    /**
     * The detail page's toolbar likes and saves the backend's article: counts change (the body's like count, drawn
     * with its icon, with them; the icon takes the liked colour) and the actions reach the backend; the loaded
     * article's ComScore url is requested once.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @SuppressWarnings("unchecked")
    public void toolbarLikesAndFavoursTheArticle() throws Exception {
        BackendServer server = BackendServer.start();
        // The launcher starts the page from the application context, whose shadow gives the
        // started intent.
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6001L, 6001L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        // The toolbar is added later, so the page is polled for up to about 20 s, idling the main
        // looper each pass.
        for (int i = 0; i < 2000 && activity.findViewById(R.id.detail_toolbar) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View bodyLike = activity.findViewById(R.id.detail_dig_view);
        View bodyDislike = activity.findViewById(R.id.detail_bury_view);
        await(() -> shows(bodyLike, "12"));
        // the dislike button's word for no dislikes
        assertTrue(shows(bodyDislike, "Dislike"));
        // the body's like and dislike draw their icons beside counts of a readable size
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays the counts out
        // Fourteen scaled pixels in screen pixels; on this xxhdpi screen at the default font scale
        // that is 42.
        float sp14 = 14 * activity.getResources().getDisplayMetrics().scaledDensity;
        for (View v : new View[]{bodyLike, bodyDislike}) {
            Rect icon = new Rect(), count = new Rect();
            SimpleDetailActionItemView item = (SimpleDetailActionItemView) v;
            assertTrue(item.getIcon().getGlobalVisibleRect(icon) && item.getTextView().getGlobalVisibleRect(count));
            // Each icon must be at least that tall, each count must start right of its icon, and
            // the count's text must be at least that size.
            assertTrue(icon + " " + count, icon.height() >= sp14 && count.left >= icon.right && item.getTextView().getTextSize() >= sp14);
        }
        // The like icon's fill colour before the like, compared afterwards to show the liked
        // colour took effect.
        int unliked = ((GradientDrawable) ((SimpleDetailActionItemView) bodyLike).getIcon().getDrawable()).getColor().getDefaultColor();
        View toolbarLike = activity.findViewById(R.id.bottom_dig_img);
        assertTrue(toolbarLike.isShown() && toolbarLike.isEnabled());
        toolbarLike.performClick();
        // One toolbar tap raises the body's count from 12 to 13 and selects that view.
        assertTrue(shows(bodyLike, "13"));
        assertTrue(bodyLike.isSelected());
        assertNotEquals(unliked, ((GradientDrawable) ((SimpleDetailActionItemView) bodyLike).getIcon().getDrawable()).getColor().getDefaultColor());
        activity.findViewById(R.id.action_favor).performClick();
        Article article = activity.getCurrentArticle();
        assertEquals(13, article.mDiggCount);
        assertTrue(article.mUserDigg);
        // The favour leaves the article with one repin.
        assertEquals(1, article.mRepinCount);
        List<String> sent = new ArrayList<>();
        // Rebuilds the list each pass from the backend's recorded actions for group 6001, polling
        // up to about 20 s until both actions arrive.
        for (int i = 0; i < 2000 && sent.size() < 2; i++) {
            Thread.sleep(10);
            sent.clear();
            List<JsonObject> actions = (List<JsonObject>) server.state.get("detail.item.actions");
            if (actions != null) {
                for (JsonObject a : actions) {
                    if (a.get("group_id").getAsLong() == 6001L) {
                        sent.add(a.get("action_type").getAsString());
                    }
                }
            }
        }
        // Sorted because the like and the favour may reach the backend in either order.
        Collections.sort(sent);
        assertEquals(List.of("digg", "favorite"), sent);
        await(() -> server.state.get("detail.comscore") != null && !((List<?>) server.state.get("detail.comscore")).isEmpty());
        // Exactly one ComScore request, with c1=2 and c2 set to the group id.
        assertEquals(List.of("/comscore/track{c1=2, c2=6001}"), server.state.get("detail.comscore"));
    }
}
