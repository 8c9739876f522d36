package com.ss.android.application.article.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.category.dragsortgridview.ChannelEditAdapter;
import com.ss.android.article.pagenewark.navigation.ImageLoaderInitTask;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The channel editor of the home tab: add a channel, remove one, drag one to another place. */
@RunWith(RobolectricTestRunner.class)
public class CategoryContainerFragmentTest {

    @Test
    public void addRemoveAndDragChannels() throws Exception {
        // the manager is the one this Application's start made (the test plugin clears it before each start)
        // what the app's start does before any page: the image loader
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ImageLoaderServiceManager.initHook = new ImageLoaderInitTask();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryManager manager = new CategoryManagerTest().loaded();
        AtomicInteger pagerTold = new AtomicInteger();
        manager.addListener(new CategoryManager.CategoryManagerListener() {
            @Override
            public void onCategoryListChanged(int index) {
                pagerTold.incrementAndGet();
            }
        });
        openEditor(activity);

        // the add page lists the channels not yet on the home tab; "Add" puts one at the end
        RecyclerView addList = activity.findViewById(R.id.category_add_list);
        assertEquals(3, addList.getAdapter().getItemCount());
        View business = addList.getChildAt(0);
        assertEquals("Business", ((TextView) business.findViewById(R.id.category_add_name)).getText().toString());
        business.findViewById(R.id.category_add_btn).performClick();
        idle();
        assertEquals(Arrays.asList("0", "1", "2", "3", "4"), manager.categoryStore.getCategories(0));
        assertEquals(2, addList.getAdapter().getItemCount());

        // the edit page: a label, then the channels; "×" removes one and the pager is told
        activity.findViewById(R.id.edit_channel_btn).performClick();
        idle();
        RecyclerView editList = activity.findViewById(R.id.category_edit_list);
        ChannelEditAdapter adapter = (ChannelEditAdapter) editList.getAdapter();
        assertEquals(6, adapter.getItemCount());
        editList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.channel_remove_bt).performClick();
        idle();
        assertEquals(Arrays.asList("0", "2", "3", "4"), manager.categoryStore.getCategories(0));
        assertTrue(pagerTold.get() > 0);

        // dragging "Business" (row 4) up to row 2 saves the new order
        View handle = editList.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.drag_bt);
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        adapter.onDragEnd(2);
        idle();
        assertEquals(Arrays.asList("0", "4", "2", "3"), manager.categoryStore.getCategories(0));
    }

    /** Detached and attached again, the editor's new "Edit" tab still opens the edit page. */
    @Test
    public void editTabWorksAfterTheEditorIsAttachedAgain() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ImageLoaderServiceManager.initHook = new ImageLoaderInitTask();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new CategoryManagerTest().loaded();
        CategoryContainerFragment editor = openEditor(activity);
        activity.getSupportFragmentManager().beginTransaction().detach(editor).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(editor).commitNow();
        idle();

        View edit = activity.findViewById(R.id.edit_channel_btn);
        assertTrue(edit.isShown() && edit.isEnabled());
        assertFalse(edit.isSelected());
        edit.performClick();
        idle();
        assertTrue(edit.isSelected());
        assertFalse(activity.findViewById(R.id.add_channel_btn).isSelected());
        assertTrue(activity.findViewById(R.id.category_edit_list).isShown());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home tab's channel editor, added to the activity's content. */
    private static CategoryContainerFragment openEditor(FragmentActivity activity) {
        CategoryContainerFragment editor = new CategoryContainerFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_tab_id", 0);
        editor.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        idle();
        return editor;
    }
}
