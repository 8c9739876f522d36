package com.ss.android.application.app.mainpage.init;

import android.app.Activity;

/**
 * Which activity is the app's main page; registered at start by BottomTabModuleLoader.
 */
public final class MainPageInit {
  public static Class<? extends Activity> mainPageActivity;

  private MainPageInit() {
  }

  /** The main page's current bottom tab id (BottomTabManager's), 0 (no tab, as CityPickActivity reads it) for any other activity. */
  public static int getCurrentTab(Activity activity) {
    if (activity instanceof com.ss.android.application.app.mainpage.BottomTabMainActivity) {
      com.ss.android.application.app.mainpage.BottomTabManager tabs =
          ((com.ss.android.application.app.mainpage.BottomTabMainActivity) activity).getTabController();
      return tabs != null ? tabs.getCurrentTabId() : 0;
    }
    return 0;
  }

  /** Switches the main page to the bottom tab at position tab; any other activity (or none) is left as it is. */
  public static void switchToTab(Activity activity, int tab) {
    if (activity instanceof com.ss.android.application.app.mainpage.BottomTabMainActivity) {
      com.ss.android.application.app.mainpage.BottomTabManager tabs =
          ((com.ss.android.application.app.mainpage.BottomTabMainActivity) activity).getTabController();
      if (tabs != null) {
        tabs.selectTab(tab);
      }
    }
  }

  public static boolean isMainPageActivity(Activity activity) {
    return activity != null && mainPageActivity != null && mainPageActivity.isInstance(activity);
  }

  private static volatile boolean sFeedDrawn;

  /** Whether the app is still in its cold start: no feed has been drawn since the process began. */
  public static boolean isColdStart(android.content.Context context) {
    return !sFeedDrawn;
  }

  /** The first feed (of the category) was drawn: the cold start is over. */
  public static void onFeedDrawn(android.content.Context context, String category) {
    if (!sFeedDrawn) {
      sFeedDrawn = true;
      android.util.Log.i("MainPageInit", "first feed drawn: " + category);
    }
  }

  /**
   * The feed tells the main page it has content (hideLoading), finished a refresh
   * (onFeedRefreshed) or stopped scrolling (onScrollIdle). The main page shows no loading cover
   * or tips that wait on these, so nothing changes.
   */
  public static void hideLoading(Activity activity) {
  }

  public static void onFeedRefreshed(Activity activity) {
  }

  public static void onScrollIdle(Activity activity) {
  }

  /** Where the main page's loading cover sits (x, y); null, as the main page shows none. */
  public static android.util.Pair<Integer, Integer> getCoverOffsets(Activity activity) {
    return null;
  }
}
