package com.ss.android.application.article.feed;

import com.bytedance.common.utility.Logger;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.utils.app.TimeFormatter;

/**
 * Define the logic when the feed cache will be invalid in order to get the latest data from server
 **/

public class FeedCacheExpireHelper {
  public static boolean isCacheExpired(String categoryName, long lastQueryTime) {
    boolean isTheSameDay = TimeFormatter.isSameDay(System.currentTimeMillis(), lastQueryTime);
    Logger.d("FeedCacheExpireHelper", "categoryName-->" + categoryName + ", lastQueryTime-->" + lastQueryTime + ", isTheSameDay-->"  + isTheSameDay);

    // Only category "72" in the target region expires, once the day changes. Every other category
    // never expires through this check.
    if (RegionChecker.isTargetRegion() && "72".equals(categoryName)) {
      return !isTheSameDay; // category 72 expires once a new day starts
    }

    return false; // cache expired only in certain scenarios.
  }
}
