/*
 * Builds one dislike row at a time through the view holder factory, attached to a fresh activity.
 * Each listener callback is recorded by name, so the tests can check which callbacks ran and in
 * what order. Row type 1 is a reason option with a tick state; row type 5 shows its item's text.
 */
package com.ss.android.application.article.dislike.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.application.article.dislike.TextDislikeItem;
import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.SelectableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rows of the dislike list: a tap ticks or unticks a reason and tells the dialog. */
@RunWith(RobolectricTestRunner.class)
public class DislikeRowsTest {
    /**
     * Holds callback names in arrival order; the tests compare the whole list, so an extra or
     * missing callback fails them.
     */
    private final List<String> told = new ArrayList<>();
    private final DislikeActionListener listener = new DislikeActionListener() {
        public void onItemSelected(SelectableItem item, int position) { told.add("selected"); }
        public void onItemChecked(SelectableItem item, int position, int reason) { told.add("checked"); }
        public void onItemUnchecked(SelectableItem item, int position, int reason) { told.add("unchecked"); }
        public void onItemClick(SelectableItem item, int position) { told.add("click"); }
    };

    /**
     * Sets the item, then the click listener, then binds, with the row's view inside the
     * activity's content so it is attached when tapped.
     */
    private BaseDislikeViewHolder row(int type, SelectableItem item) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        BaseDislikeViewHolder holder = DislikeViewHolderFactory.createViewHolder(activity, type, list, listener);
        list.addView(holder.itemView);
        holder.setItem(item);
        holder.setupClickListener();
        holder.bind(item);
        return holder;
    }

    @Test
    public void tapTicksAndUnticksReason() {
        DislikeModels.DislikeOption option = new DislikeModels.DislikeOption();
        option.title = "Seen it";
        BaseDislikeViewHolder holder = row(1, option);
        assertEquals("Seen it", ((TextView) holder.itemView.findViewById(R.id.text)).getText().toString());
        holder.itemView.performClick();
        assertTrue(option.isSelected() && holder.itemView.isSelected());
        // a second tap within the throttle time is ignored
        holder.itemView.performClick();
        assertTrue(option.isSelected());
        // After 500 ms of main-looper time the throttle has passed, so the next tap unticks, and
        // the idle after it lets posted work run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(option.isSelected() || holder.itemView.isSelected());
        // Three taps yield two callbacks, since the ignored middle tap adds nothing.
        assertEquals(Arrays.asList("checked", "unchecked"), told);
    }

    @Test
    public void reportRowShowsServerText() {
        TextDislikeItem item = new TextDislikeItem();
        item.content = "Spam";
        BaseDislikeViewHolder holder = row(5, item);
        assertEquals("Spam", ((TextView) holder.itemView.findViewById(R.id.dislike_title_info)).getText().toString());
        holder.itemView.performClick();
        // The report row's tap calls onItemSelected rather than the check callbacks, and it marks
        // the item selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("selected"), told);
        assertTrue(item.isSelected());
    }
}
