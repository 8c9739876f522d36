package com.ss.android.application.article.category.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags channel rows in any direction once a row starts a drag itself (no long-press start, no
 * swipe). The row's place is reported when it is dropped.
 */
public class ItemDragCallbacks extends ItemTouchHelper.Callback {
    public interface ItemDragCallback {
        void onDragStart(int position);

        void onDragEnd(int currentDragPosition);
    }

    /** Told when a dragged row is dropped. */
    public ItemDragCallback callback;
    private int target = -1;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder to) {
        target = to.getAdapterPosition();
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (target >= 0 && callback != null) {
            callback.onDragEnd(target);
            target = -1;
        }
    }
}
