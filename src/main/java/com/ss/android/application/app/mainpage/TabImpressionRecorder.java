/*
 * Sends a bottom_tab_show event with the tab id and the current tab_from parameter whenever the
 * selected tab differs from the last one reported, so selecting the same tab again sends nothing.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

/** Reports each bottom tab the user opens, once per opening. */
public class TabImpressionRecorder {
  private final EventParamHelper eventParamHelper;
  /**
   * A value of -1 means nothing has been reported yet, so the first tab selected is always sent.
   */
  private int lastTab = -1;

  public TabImpressionRecorder(EventParamHelper eventParamHelper) {
    this.eventParamHelper = eventParamHelper;
  }

  public void onTabSelected(int tabId) {
    if (tabId == lastTab) {
      return;
    }
    lastTab = tabId;
    StatisticManager.sendEvent(new TabShowEvent(tabId, eventParamHelper.getString("tab_from", "")));
  }

  /**
   * The SerializedName annotations give the field names Gson writes for this event.
   */
  static class TabShowEvent extends BaseStatisticEvent {
    @com.google.gson.annotations.SerializedName("bottom_tab_id")
    final int tabId;
    @com.google.gson.annotations.SerializedName("tab_from")
    final String tabFrom;

    TabShowEvent(int tabId, String tabFrom) {
      this.tabId = tabId;
      this.tabFrom = tabFrom;
    }

    @Override
    public String getTagName() {
      return "bottom_tab_show";
    }
  }
}
