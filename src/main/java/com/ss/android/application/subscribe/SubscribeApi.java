/*
 * The contract a subscription manager offers: adding and removing listeners, and changing one
 * subscription with a `SubscribeCallback`. It also holds the nested `AuthInfoProvider` that
 * supplies a string, and the `SubscribeFilter` that `BaseSubscribeManager.applyFilters` consumes.
 */
package com.ss.android.application.subscribe;

import java.util.Set;

public interface SubscribeApi {
   interface AuthInfoProvider {
    public String getAuthInfo();
  }

  public void addListener(BaseSubscribeManager.SubscribeListener listener);
  public void updateSubscription(boolean subscribe, SubscribeListItem item, SubscribeCallback callback);
  public void removeListener(BaseSubscribeManager.SubscribeListener listener);

  public static interface SubscribeCallback {

    public void onResult(boolean success, long source_id, boolean subscribe);

    public void onDone();
  }

  /**
   * In `applyFilters`, null or empty `ids` match any source id. `handled` turns true once the
   * filter has matched and been removed.
   */
  class SubscribeFilter {
    public SubscribeFilter(Set<Long> ids) {
      this.ids = ids;
    }

    public SubscribeFilter() {
      this(null);
    }

    protected Set<Long> ids;
    protected boolean handled = false;
  }

}
