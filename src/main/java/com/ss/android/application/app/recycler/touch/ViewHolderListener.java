/*
 * Notified with a RecyclerView view holder when that holder is released.
 */
package com.ss.android.application.app.recycler.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderListener {
  void onViewHolderReleased(RecyclerView.ViewHolder holder);
}
