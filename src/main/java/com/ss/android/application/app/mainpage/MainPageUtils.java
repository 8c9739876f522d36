/*
 * Static helpers for the main page: a check on whether an intent may be started, and a one-call
 * setup that initializes the Me state and then starts a background feed prefetch for an activity.
 */
package com.ss.android.application.app.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.ss.android.application.app.mine.MineHelper;
import com.ss.android.application.article.feed.ArticleFeedLoader;

public class MainPageUtils {
  /**
   * Returns true only for a non-null intent without FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, and never
   * on HTC devices running Android 8.0 or 8.1.
   */
  public static boolean isSafeToStart(Intent intent) {
    // O and O_MR1 are API levels 26 and 27; the brand match ignores case.
    final boolean isHtcIssueMeet = (Build.VERSION_CODES.O == Build.VERSION.SDK_INT
        || Build.VERSION_CODES.O_MR1 == Build.VERSION.SDK_INT) && "HTC".equalsIgnoreCase(Build.BRAND);
    if (isHtcIssueMeet) {
      return false;
    }
    final boolean hasNoResetTaskFlag = null != intent
        && 0 == (intent.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    return null != intent && hasNoResetTaskFlag;
  }

  public static void initActivityState(Activity act) {
    MineHelper.initState(act);
    ArticleFeedLoader.prefetchInBackground(act);
  }
}
