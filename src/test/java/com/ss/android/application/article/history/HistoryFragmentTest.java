/*
 * Robolectric tests drive the history page against the backend. One opens it from the me menu by
 * replaying the started intent, waits for rows, enters edit mode and confirms Clear all. The other
 * ticks one row, deletes it, checks that the check boxes hide, come back unticked and hide again,
 * then waits for the backend to record the batch action. It finally reopens the page to see the
 * row gone. Both read and change the state behind BackendServer.start(), so their order decides
 * what each one sees.
 */
package com.ss.android.application.article.history;

import static backend.Await.awaitAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Views;

import com.ss.android.application.app.nativeprofile.BottomMeTabProfileNavigationView;
import com.ss.android.article.whatshot.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// one user's history on one backend: the batch delete runs before the clear-all empties it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    // the shown check boxes of the list's rows: x ticked, o not
    private static String boxes(RecyclerView list) {
        // one character per attached child row, not per adapter item; rows whose box is missing or
        // hidden add nothing, so a list outside edit mode gives "" and three shown unticked boxes
        // give "ooo".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.delete_check);
            out.append(box != null && box.isShown() ? box.isChecked() ? "x" : "o" : "");
        }
        return out.toString();
    }

    /**
     * NAME_ASCENDING puts "editMode..." before "history..." because 'e' sorts before 'h', so this
     * test starts after the single-row delete and empties what is left.
     */
    @Test
    public void historyFromTheMeMenuListsReadArticlesAndClearAllEmptiesIt() throws Exception {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomMeTabProfileNavigationView menu = new BottomMeTabProfileNavigationView(me);
        me.setContentView(menu);
        menu.findViewById(R.id.bottom_tab_native_profile_menu_item_history).performClick();
        // the menu click only records the intent in Robolectric, so the test reads it back, checks
        // its target and builds the activity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());

        HistoryActivity page = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        // polls while advancing the looper clock until the adapter holds more than one item; the
        // clear-all check below uses the matching threshold of at most one.
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() > 1);
        // a true result needs a non-empty on-screen area for the title, which is stronger than
        // isShown.
        assertTrue(Views.findShownText(page.getWindow().getDecorView(), "History").getGlobalVisibleRect(new Rect()));

        // Clear all is on the edit mode's bottom bar
        View edit = page.getWindow().getDecorView().findViewById(R.id.list_edit_button);
        assertTrue(edit.isShown() && edit.isEnabled());
        edit.performClick();
        // runs main-looper tasks due within the next 400 ms, so the bottom bar is checked only
        // after edit mode has been entered.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        View clearAll = page.findViewById(R.id.bottom_clear_all);
        assertTrue(clearAll.isShown() && clearAll.isEnabled());
        clearAll.performClick();
        // the latest dialog is the confirmation opened by Clear all, and its right button confirms
        // it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_btn_right).performClick();
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() <= 1);
        // the backend only counts the list as cleared if it stored this key when the request
        // arrived.
        assertTrue(BackendServer.start().state.containsKey("lists.history.cleared"));
    }

    @Test
    public void editModeDeletesTheSelectedRowAndSendsTheBatchAction() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        HistoryActivity page = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() > 1);
        // kept so that both the delete and the reload can expect exactly one item fewer.
        int before = list.getAdapter().getItemCount();

        // the page's own edit control, in its action bar
        View edit = page.getWindow().getDecorView().findViewById(R.id.list_edit_button);
        assertTrue(edit.isShown() && edit.isEnabled());
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // the row shows its check box, and the bottom bar its Delete and Clear all
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // keeps the last child whose texts contain the title; if no attached child does, row
            // stays null and the next line fails the test.
            row = Views.texts(list.getChildAt(i)).contains("City council approves new bike lanes downtown") ? list.getChildAt(i) : row;
        }
        CheckBox check = row.findViewById(R.id.delete_check);
        assertTrue(check.isShown() && !check.isChecked());
        assertTrue(page.findViewById(R.id.bottom_clear_all).isShown());
        // in edit mode a row click ticks its box, as the check below shows, instead of opening the
        // article.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(check.isChecked());
        View delete = page.findViewById(R.id.bottom_delete);
        assertTrue(delete.isShown() && delete.isEnabled() && delete.isClickable());
        delete.performClick();
        // the count drops at once on click, before any looper idling.
        assertEquals(before - 1, list.getAdapter().getItemCount());
        // Delete leaves edit mode: no row keeps a box, the deleted row's place shows another row without a tick
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals("", boxes(list));
        // edit again shows every row's box untouched, and DONE hides them all
        View editAgain = page.getWindow().getDecorView().findViewById(R.id.list_edit_button);
        assertTrue(editAgain.isShown() && editAgain.isEnabled());
        editAgain.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // "o+" needs at least one shown box and none of them ticked.
        assertTrue(boxes(list).matches("o+"));
        View done = page.getWindow().getDecorView().findViewById(R.id.list_edit_button);
        // the same button now carries the Done label; upper-casing accepts any letter case.
        assertEquals("DONE", String.valueOf(((TextView) done).getText()).toUpperCase());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals("", boxes(list));
        // the delete reaches the backend later, so the test polls the recorded actions for
        // "delete_history".
        awaitAdvancingClock(() -> String.valueOf(BackendServer.start().state.get("detail.item.actions")).contains("delete_history"));

        // the newest read row of backend/lists.json was deleted: a reopened history lists the others
        HistoryActivity again = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView reloaded = again.findViewById(R.id.feed_recycler_view);
        // a fresh activity built from the same intent loads the list again from the backend.
        awaitAdvancingClock(() -> reloaded.getAdapter().getItemCount() == before - 1);
        assertFalse(Views.texts(reloaded).contains("City council approves new bike lanes downtown"));
        assertTrue(Views.texts(reloaded).contains("Election turnout hits a twenty-year high"));
    }
}
