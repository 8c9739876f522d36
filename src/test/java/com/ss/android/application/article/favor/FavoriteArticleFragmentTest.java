/*
 * Tests run in name order and share the backend's state: the detail-page save and unsave runs
 * first, then edit-mode deletion, then the me-menu check, which expects the rows that deletion
 * left. Each list is opened as a new FavoriteActivity and waited on, with the clock advanced,
 * until it holds more than one row.
 */
package com.ss.android.application.article.favor;

import static backend.Await.awaitAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.ListEditing;
import backend.Views;

import com.google.gson.JsonObject;

import com.ss.android.application.app.nativeprofile.BottomMeTabProfileNavigationView;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// one user's saved list on one backend: the article saved on its detail page is listed first before the edit mode deletes rows
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class FavoriteArticleFragmentTest {
    @Test
    public void savedFromTheMeMenuListsTheSavedArticles() throws Exception {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomMeTabProfileNavigationView menu = new BottomMeTabProfileNavigationView(me);
        me.setContentView(menu);
        // The me menu's saved item starts FavoriteActivity; the intent is read from the
        // application's shadow and its target class is checked.
        menu.findViewById(R.id.bottom_tab_native_profile_menu_item_saved).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());

        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        // A count of zero or one does not end the wait.
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() > 1);

        // the page's own title, and the titles of the rows the edit-mode test left: one image, three images (one large under its title)
        assertTrue(Views.findShownText(page.getWindow().getDecorView(), "Saved").getGlobalVisibleRect(new Rect()));
        // The window shows the page's own Saved title and no News text anywhere.
        assertNull(Views.findShownText(page.getWindow().getDecorView(), "News"));
        awaitAdvancingClock(() -> Views.findShownText(list, "Rookie pitcher throws first shutout") != null
                && Views.findShownText(list, "Three frames from the city marathon") != null);
        assertTrue(Views.findShownText(list, "Three frames from the city marathon").getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void editModeShowsDeleteAndDeletesTheTickedRows() throws Exception {
        // Saved from the me tab's drawer menu
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomMeTabProfileNavigationView menu = new BottomMeTabProfileNavigationView(me);
        me.setContentView(menu);
        View saved = menu.findViewById(R.id.bottom_tab_native_profile_menu_item_saved);
        assertTrue(saved.isShown() && saved.isEnabled());
        saved.performClick();
        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        // More than three rows are awaited so that two can be deleted and the reloaded list still
        // holds more than one.
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() > 3);

        // edit, tick two rows: Delete shows at the bottom of the screen and removes them
        List<String> deleted = ListEditing.deleteTheFirstTwoRows(page, list);

        // on the stand-in too: the list opened again lacks them
        RecyclerView reloaded = openSaved();
        // A new page is built here, so this checks that the deleted texts are gone beyond the page
        // that deleted them.
        assertFalse(Views.texts(reloaded).contains(deleted.get(0)) || Views.texts(reloaded).contains(deleted.get(1)));
    }

    @Test
    public void anArticleSavedOnItsDetailPageIsListedAndStaysGoneOnceUnsaved() throws Exception {
        // Launches the detail of 6001, the same id that sent() looks for.
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6001L, 6001L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        Intent detailIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, detailIntent).setup().get();
        awaitAdvancingClock(() -> detail.findViewById(R.id.action_favor) != null);
        detail.findViewById(R.id.action_favor).performClick();
        // The backend's favorite action on 6001 is awaited before the list opens, so the list can
        // include the article.
        awaitAdvancingClock(() -> sent("favorite"));

        RecyclerView list = openSaved();
        int before = list.getAdapter().getItemCount();
        // The newly saved article is expected as the first row, which carries City Desk.
        assertTrue(Views.texts(list.getChildAt(0)).contains("City Desk"));
        // Edit mode is entered through the options menu, and clickMenuItem must report the item as
        // handled.
        assertTrue(shadowOf((FavoriteActivity) list.getContext()).clickMenuItem(R.id.list_edit_button));
        list.getChildAt(0).performClick();
        // 400 ms of looper time lets the tick take effect before Delete is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        ((FavoriteActivity) list.getContext()).findViewById(R.id.bottom_delete).performClick();
        awaitAdvancingClock(() -> sent("unfavorite"));

        RecyclerView reloaded = openSaved();
        // The list must hold exactly one row fewer than before the unsave, with no City Desk text.
        assertEquals(before - 1, reloaded.getAdapter().getItemCount());
        assertFalse(Views.texts(reloaded).contains("City Desk"));
    }

    /**
     * Opens a new saved page from a bare intent and waits until its list holds more than one row;
     * callers read counts and texts from the returned list.
     */
    private static RecyclerView openSaved() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class);
        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Whether the backend stored this action on the detail's article 6001. */
    @SuppressWarnings("unchecked")
    private static boolean sent(String action) {
        // Scans the backend's recorded actions for one on group 6001 with the given type, and
        // returns false while no action has been recorded.
        Object actions = BackendServer.start().state.get("detail.item.actions");
        return actions != null && ((List<JsonObject>) actions).stream().anyMatch(a ->
                a.get("group_id").getAsLong() == 6001L && a.get("action_type").getAsString().equals(action));
    }
}
