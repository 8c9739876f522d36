/*
 * Adapts RecyclerView drag and swipe gestures to an ItemTouchAdapter. Moves and swipe dismissals
 * are forwarded by adapter position. The callback itself fades swiped rows and notifies view
 * holders that implement ItemSelectionListener when a gesture starts and ends. Long-press drag and
 * swipe are both enabled, and the allowed directions depend on the layout manager type.
 */
package com.ss.android.application.app.recycler.touch;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.os.Build;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

  /**
   * Receives every move and dismissal; it is supplied once at construction.
   */
  private final ItemTouchAdapter listener;

  public ItemTouchCallback(ItemTouchAdapter listener) {
    this.listener = listener;
  }

  @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Grids can be dragged in all four directions, and swiping is turned off.
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
              | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      final int swipeFlags = 0;
      return makeMovementFlags(dragFlags, swipeFlags);
    } else {
      // Other layouts drag vertically and swipe toward either horizontal edge.
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
      return makeMovementFlags(dragFlags, swipeFlags);
    }
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    // Rows of different view types never swap; returning false leaves both rows in place.
    if (viewHolder.getItemViewType() != target.getItemViewType()) {
      return false;
    }
    // The listener's boolean result is ignored, and the move is always reported as done.
    listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    return true;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    // The dismissed position is read at swipe time from the holder's current adapter position.
    listener.onItemDismiss(viewHolder.getAdapterPosition());
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          float dX, float dY, int actionState, boolean isCurrentlyActive) {
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      // Opacity falls linearly with swipe distance. On a 400-pixel row, a dX of 100 or -100 gives
      // 0.75, and a full-width swipe gives 0.
      final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
      viewHolder.itemView.setAlpha(alpha);
      viewHolder.itemView.setTranslationX(dX);
    } else {
      // pass it to default implementation
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // Only the start of a drag or swipe notifies the holder; the return to idle is handled in
    // clearView.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      if (viewHolder instanceof ItemSelectionListener) {
        ((ItemSelectionListener) viewHolder).onItemSelected();
      }
    }
    super.onSelectedChanged(viewHolder, actionState);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    // Undoes the fade applied in onChildDraw, so a recycled row is not drawn translucent.
    viewHolder.itemView.setAlpha(1.0f);
    if (viewHolder instanceof ItemSelectionListener) {
      ((ItemSelectionListener) viewHolder).onItemCleared();
    }
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return true;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return true;
  }
}
