/*
 * Saves an editor's changes with apply, which writes to disk asynchronously.
 */
package com.ss.android.utils.prefs;

import android.content.SharedPreferences;

public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
