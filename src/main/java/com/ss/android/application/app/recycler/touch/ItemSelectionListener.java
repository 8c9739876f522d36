/*
 * Hooks that tell a row when it is selected and when it is cleared.
 */
package com.ss.android.application.app.recycler.touch;

public interface ItemSelectionListener {
  void onItemSelected();

  void onItemCleared();
}
