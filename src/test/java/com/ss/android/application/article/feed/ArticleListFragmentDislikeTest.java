/*
 * Starts the main page on a phone-sized screen, finds the home tab's channel 0 list once it has
 * items, and checks that rows show a drawn more button. Tapping the first data row's more button
 * opens the dislike dialog. Ticking the first reason and confirming must close the dialog, drop
 * that row from the fragment's items, and make the backend record a dislike for the row's group
 * id.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.AppStart;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.dislike.DislikeDialogManager;
import com.ss.android.application.article.dislike.dialog.FeedDislikeDialog;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A home row's more button opens the dislike dialog; a reason drops the row and reports the dislike. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ArticleListFragmentDislikeTest {
    @Test
    @SuppressWarnings("unchecked")
    public void moreButtonDislikesRow() throws Exception {
        BackendServer server = BackendServer.start();
        Intent next = AppStart.mainPageIntent();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        ArticleRecentFragment page = null;
        // Polls for up to 15 seconds, idling the main looper and rescanning the home fragment's
        // children on each 50 ms pass, until a channel 0 fragment with a view has items.
        for (long end = System.currentTimeMillis() + 15000; (page == null || page.mItems.isEmpty()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof ArticleRecentFragment && f.getView() != null && "0".equals(((ArticleRecentFragment) f).getCurrentCategory().category)) {
                    page = (ArticleRecentFragment) f;
                }
            }
        }
        // Keeps the first item, so the test can later check that this exact row was removed and
        // reported.
        CellRef first = page.mItems.get(0);
        RecyclerView list = page.getView().findViewById(R.id.feed_recycler_view);
        // each row on the screen shows its more button: an icon drawn with a size
        int rows = 0;
        // Only rows whose bottom fits within the list's height are counted, so a row cut off at
        // the edge is skipped rather than failing the drawn-size check.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getBottom() <= list.getHeight() && moreButton(list.getChildAt(i)) != null) {
                ImageView button = moreButton(list.getChildAt(i));
                Rect drawn = new Rect();
                assertTrue(button.isShown() && button.getGlobalVisibleRect(drawn) && drawn.width() > 0 && drawn.height() > 0);
                assertNotNull(button.getDrawable());
                rows++;
            }
        }
        assertTrue(rows >= 2);
        // Adapter positions start with the headers, so getHeaderCount() is the first row after
        // them.
        View more = moreButton(list.findViewHolderForAdapterPosition(page.mAdapter.getHeaderCount()).itemView);
        assertTrue(more.isShown() && more.isEnabled());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is taken from the manager only after idling the looper has processed the
        // click.
        FeedDislikeDialog dialog = DislikeDialogManager.getInstance().getDialog();
        assertTrue(dialog.isShowing());

        // tick the first reason ("hide source") and confirm
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        // Clicks position 0 in each RecyclerView in the dialog, and confirming happens only after
        // all of them are ticked.
        for (View v : views) {
            if (v instanceof RecyclerView) {
                ((RecyclerView) v).findViewHolderForAdapterPosition(0).itemView.performClick();
            }
        }
        for (View v : views) {
            // The confirm button is found by the system Ok string, so a button with other text
            // would not be clicked.
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(main.getString(android.R.string.ok))) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(page.mItems.contains(first));
        boolean reported = false;
        for (long end = System.currentTimeMillis() + 20000; !reported && System.currentTimeMillis() < end; Thread.sleep(50)) {
            // A missing action list counts as empty; the poll runs for up to 20 seconds and stops
            // once any dislike carries the first row's group id.
            for (JsonObject action : (List<JsonObject>) server.state.getOrDefault("detail.item.actions", new ArrayList<JsonObject>())) {
                reported |= "dislike".equals(action.get("action_type").getAsString())
                        && action.get("group_id").getAsLong() == first.article.mGroupId;
            }
        }
        assertTrue(reported);
    }

    /** The row's more button: in its info line, or in its action line. */
    private static ImageView moreButton(View row) {
        // Checks the info-line icon first and falls back to the action-line one, returning null
        // when the row has neither.
        ImageView more = row.findViewById(R.id.info_pop_icon);
        return more != null ? more : row.findViewById(R.id.cell_info_more_item);
    }

    private static void collect(View view, List<View> out) {
        // The root comes first, then each child's subtree in order, which makes the list a
        // depth-first pre-order walk.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
