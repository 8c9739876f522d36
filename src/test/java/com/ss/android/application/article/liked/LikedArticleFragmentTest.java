/*
 * Robolectric tests run the liked list against the backend. One test likes a row in the home feed
 * and looks up that row's title in the backend's feed data. It then opens Liked from the me tab
 * and expects that title first, with a seed like second. The other test opens Liked from the me
 * tab's drawer, deletes the first two rows through ListEditing and reopens the page to check both
 * are gone. The order of the two tests matters because they share the likes held by the backend.
 */
package com.ss.android.application.article.liked;

import static backend.Await.awaitAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.AppStart;
import backend.BackendServer;
import backend.ListEditing;
import backend.Views;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;

import com.ss.android.article.whatshot.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// one user's likes on one backend: the feed's like is listed before the edit mode takes the first two rows back
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class LikedArticleFragmentTest {
    /**
     * NAME_ASCENDING runs "aLike..." before "editMode..." since 'a' sorts before 'e', so the new
     * like is in the list the second test edits.
     */
    @Test
    public void aLikeFromTheFeedIsListedFirstOnTheLikedListFromTheMeMenu() throws Exception {
        AppStart.bindUploadService();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        ArticleRecentFragment[] feed = {null};
        // the feed loads later, so polling keeps the last ArticleRecentFragment that has a view
        // and a shown like button among its rows.
        awaitAdvancingClock(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof ArticleRecentFragment && f.getView() != null
                        && feedDigg((ArticleRecentFragment) f) != null) {
                    feed[0] = (ArticleRecentFragment) f;
                }
            }
            return feed[0] != null;
        });
        View digg = feedDigg(feed[0]);
        // the texts of the feed row that holds the like button are used to identify the liked
        // article.
        String row = Views.texts(((RecyclerView) feed[0].getView().findViewById(R.id.feed_recycler_view)).findContainingItemView(digg));
        String title = null;
        // scans every list in the backend's feed data and keeps the last title contained in the
        // row's texts; title stays null if none matches.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> list : BackendServer.start().data("feed").getAsJsonObject("lists").entrySet()) {
            for (com.google.gson.JsonElement item : list.getValue().getAsJsonArray()) {
                String t = item.getAsJsonObject().has("title") ? item.getAsJsonObject().get("title").getAsString() : null;
                title = t != null && row.contains(t) ? t : title;
            }
        }
        assertTrue(digg.isShown() && digg.isEnabled());
        digg.performClick();

        // the tab at position 3 holds the page with the me navigation view and its likes item;
        // idling lets the tab switch finish first.
        main.getTabManager().getTabByPosition(3).getTabView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Fragment) main.getTabManager().getCurrentPage()).getView().findViewById(R.id.bottom_me_tab_nav_view)
                .findViewById(R.id.bottom_tab_native_profile_menu_item_likes).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LikedActivity.class.getName(), intent.getComponent().getClassName());
        LikedActivity page = Robolectric.buildActivity(LikedActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        // title is reassigned above, so the lambda captures this copy instead.
        String liked = title;
        // the first attached row must carry the title liked in the feed.
        awaitAdvancingClock(() -> list.getChildCount() > 1 && Views.texts(list.getChildAt(0)).contains(liked));
        // then the seed likes of backend/lists.json, newest first
        assertTrue(Views.texts(list.getChildAt(1)).contains("Researchers map the deepest trench in the Atlantic"));
    }

    /**
     * returns the first shown like button among the attached rows, or null when no row has one.
     */
    private static View feedDigg(ArticleRecentFragment feed) {
        RecyclerView list = feed.getView().findViewById(R.id.feed_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View digg = list.getChildAt(i).findViewById(R.id.cell_info_dig_item_opt);
            if (digg != null && digg.isShown()) {
                return digg;
            }
        }
        return null;
    }

    @Test
    public void editModeShowsDeleteAndDeletesTheTickedRows() throws Exception {
        // Liked from the me tab's drawer
        AppStart.bindUploadService();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        main.getTabManager().getTabByPosition(3).getTabView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View me = ((Fragment) main.getTabManager().getCurrentPage()).getView();
        ((DrawerLayout) me.findViewById(R.id.bottom_me_tab_drawer_layout)).openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        View likes = me.findViewById(R.id.bottom_tab_native_profile_menu_item_likes);
        assertTrue(likes.isShown() && likes.isEnabled());
        likes.performClick();
        LikedActivity page = Robolectric.buildActivity(LikedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() > 3);
        assertTrue(Views.findShownText(page.getWindow().getDecorView(), "Liked").getGlobalVisibleRect(new Rect()));

        // edit, tick two rows: Delete shows at the bottom of the screen and removes them
        List<String> deleted = ListEditing.deleteTheFirstTwoRows(page, list);

        // on the stand-in too: the list opened again lacks them
        LikedActivity again = Robolectric.buildActivity(LikedActivity.class, new Intent(RuntimeEnvironment.getApplication(), LikedActivity.class)).setup().get();
        RecyclerView reloaded = again.findViewById(R.id.feed_recycler_view);
        awaitAdvancingClock(() -> reloaded.getChildCount() > 1);
        // fails if either deleted text still appears anywhere in the reloaded list.
        assertFalse(Views.texts(reloaded).contains(deleted.get(0)) || Views.texts(reloaded).contains(deleted.get(1)));
    }
}
