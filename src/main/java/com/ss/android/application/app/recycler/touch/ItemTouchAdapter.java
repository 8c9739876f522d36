/*
 * Receives item moves between positions and item dismissals at a position.
 */
package com.ss.android.application.app.recycler.touch;

public interface ItemTouchAdapter {
  boolean onItemMove(int fromPosition, int toPosition);

  void onItemDismiss(int position);
}
