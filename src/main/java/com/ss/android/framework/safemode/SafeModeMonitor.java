/*
 * Counts launches in private prefs "safe_mode", one increment per init call.
 */
package com.ss.android.framework.safemode;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the app's start-ups, kept across runs. */
public final class SafeModeMonitor {
  private static final String PREFS = "safe_mode";
  private static final String KEY = "unfinished_launches";

  private SafeModeMonitor() {
  }

  public static void init(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // A missing key reads as 0, so the first init stores 1; the write goes through apply.
    prefs.edit().putInt(KEY, prefs.getInt(KEY, 0) + 1).apply();
  }
}
