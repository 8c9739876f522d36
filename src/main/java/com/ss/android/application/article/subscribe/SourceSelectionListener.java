/*
 * Callbacks for when one source is picked and when the source set changes.
 */
package com.ss.android.application.article.subscribe;

import com.ss.android.application.subscribe.SubscribeListItem;

public interface SourceSelectionListener {
  void onSourceSelected(SubscribeListItem item);

  void onSourcesChanged();
}
