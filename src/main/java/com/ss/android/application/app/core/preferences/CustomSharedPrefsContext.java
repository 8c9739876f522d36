package com.ss.android.application.app.core.preferences;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the app's preference files, each opened once and kept, so the many stores that ask
 * for the same file by name share one instance.
 */
public class CustomSharedPrefsContext extends ContextWrapper {
  private final Map<String, SharedPreferences> opened = new HashMap<>();

  public CustomSharedPrefsContext(Context base) {
    super(base);
  }

  @Override
  public synchronized SharedPreferences getSharedPreferences(String name, int mode) {
    SharedPreferences prefs = opened.get(name);
    if (prefs == null) {
      prefs = super.getSharedPreferences(name, mode);
      opened.put(name, prefs);
    }
    return prefs;
  }
}
