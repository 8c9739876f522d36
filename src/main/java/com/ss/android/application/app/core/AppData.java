package com.ss.android.application.app.core;

import android.app.Activity;

import com.ss.android.framework.lifecycle.activity.ActivityLifecycleTracker;

/** App-wide runtime state: the page in front and what the user has done on the main page. */
public class AppData {
  private static final AppData INSTANCE = new AppData();
  private boolean videoTabSelected;
  private String meTabGuideText;
  private boolean meTabGuideScheduled;
  private Object dbService;
  /** Milliseconds the server's clock is ahead of the device's (0 until known). */
  public long switchPhoneNumTime;

  public static AppData inst() {
    return INSTANCE;
  }

  /** The most characters a comment may have. */
  public int getMaxCommentLength() {
    return 500;
  }

  /** The language the app shows its texts in. */
  public java.util.Locale getLocale() {
    return java.util.Locale.getDefault();
  }

  /** The user's text size for feed titles and bodies: 0 normal (default), 1 small, 2 large, 3 extra large. */
  public int getFontSize() {
    android.content.Context context = com.ss.android.framework.AppContextHolder.context;
    return context == null ? 0
        : context.getSharedPreferences("app_setting", android.content.Context.MODE_PRIVATE).getInt("font_size", 0);
  }

  /** The signed-in user's id as the account last reported it, 0 when signed out. */
  public long getUserId() {
    return com.ss.android.framework.statistic.AppLog.getUserId();
  }

  /** The article database service, once the app has set one. */
  public Object getDbService() {
    return dbService;
  }

  public void setDbService(Object service) {
    dbService = service;
  }

  public Activity getCurrentActivity() {
    return ActivityLifecycleTracker.getTopActivity();
  }

  /** Once the video tab has been opened it stays marked for this run. */
  public void setVideoTabSelected(boolean selected) {
    videoTabSelected = selected;
  }

  /** The me tab guide shows a text of its own only once one is given. */
  public boolean isMeTabGuideTextEnabled() {
    return meTabGuideText != null && !meTabGuideText.isEmpty();
  }

  public String getMeTabGuideText() {
    return meTabGuideText;
  }

  /** Seconds after the main page shows before the me tab guide does. */
  public int getMeTabGuideDelay() {
    return 3;
  }

  public void setMeTabGuideScheduled(boolean scheduled) {
    meTabGuideScheduled = scheduled;
  }

  /** Where the server settings put the search bar ("top": in the top tab), null when they don't say. */
  public String getSearchBarPosition() {
    return AppCore.getInstance().getAppSettings().searchBarPostion;
  }

  /** Keeps a copy of a list's state, by list type and category (AppCore's saved feed states). */
  public void saveFeedState(com.ss.android.application.article.feed.FeedState state, int listType, String category) {
    AppCore.getInstance().saveFeedState(state, listType, category);
  }

  /** The badge style the server settings give a tab: "." for a plain dot, else the count. */
  public String getTabBadgeText(int tabId) {
    AppSettings.TabBadgeStyle style = AppCore.getInstance().getAppSettings().tabBadgeStyle;
    if (style == null) {
      return null;
    }
    switch (tabId) {
      case 2: return style.subscribe;
      case 3: return style.me;
      case 4: return style.gif;
      case 5: return style.local;
      case 6: return style.funny;
      case 7: return style.stories;
      default: return null;
    }
  }
}
