/*
 * Drives a list page's edit mode through its views as a user would, asserting each visible step,
 * and hands back the deleted rows' texts so the caller can check them further.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.whatshot.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The edit mode of a list page (saved, liked), as a user works it. */
public final class ListEditing {
    private ListEditing() {
    }

    /** Taps Edit, ticks the first two rows, sees Delete drawn at the bottom and taps it: the rows are gone; returns their texts. */
    public static List<String> deleteTheFirstTwoRows(Activity page, RecyclerView list) {
        View edit = page.getWindow().getDecorView().findViewById(R.id.list_edit_button);
        assertTrue(edit.isShown() && edit.isEnabled());
        edit.performClick();
        // Running 700 ms of the main looper's clock lets the switch into edit mode and anything it
        // posts finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that carry a delete checkbox count as rows, so other children are
            // skipped; at least two such rows must be on screen or rows.get(1) fails.
            if (list.getChildAt(i).findViewById(R.id.delete_check) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        // The texts are taken before deleting, since the row views are gone afterwards.
        List<String> ticked = List.of(Views.texts(rows.get(0)), Views.texts(rows.get(1)));
        for (View row : rows.subList(0, 2)) {
            row.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            assertTrue(((CheckBox) row.findViewById(R.id.delete_check)).isChecked());
        }
        TextView delete = page.findViewById(R.id.bottom_delete);
        Rect drawn = new Rect();
        // A visible rect with nonzero height means Delete is really drawn on screen, not just
        // marked visible.
        assertTrue(delete.isShown() && delete.isClickable() && delete.getGlobalVisibleRect(drawn) && drawn.height() > 0);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(delete.isShown());
        // Views.texts flattens the whole list, so a ticked row's text found anywhere in it fails
        // the test.
        assertFalse(Views.texts(list).contains(ticked.get(0)) || Views.texts(list).contains(ticked.get(1)));
        return ticked;
    }
}
