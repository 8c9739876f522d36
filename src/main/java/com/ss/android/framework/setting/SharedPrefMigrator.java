/*
 * Moves one named SharedPreferences file at a time into a given MMKV instance. Completion flags
 * for each name live in a separate multi-process MMKV store, so any process can ask whether a name
 * has been moved.
 */
package com.ss.android.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.finder.AppEnvironment;
import com.tencent.mmkv.MMKV;

/**
 * Imports SharedPreferences into MMKV and records which ones were migrated.
 */
public class SharedPrefMigrator {
    private static boolean migrated;
    private static String PREF_NAME = "sp_migrate";

    public static boolean isMigrated() {
        return migrated;
    }

    /**
     * Returns false for a name whose migration never ran, which includes a name passed to
     * migrateFromSharedPrefs only from a non-main process.
     */
    public static boolean isKeyMigrated(String key) {
        SharedPreferences sp = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return sp.getBoolean(key, false);
    }

    public static void migrateFromSharedPrefs(MMKV newSP, String key) {
        Context context = AppContextHolder.context;
        // Only the main process imports, clears and flags; in any other process the call does
        // nothing.
        if (AppEnvironment.isMainProcess()) {
            SharedPreferences sharedPreferences = new SharedPrefProvider.Loader(context).getSharedPreferences(key);
            // Use mmkv's import function
            newSP.importFromSharedPreferences(sharedPreferences);
            sharedPreferences.edit().clear().apply();
            // The flag is written last, after the import and the clear, so a throw before it
            // leaves the name unflagged.
            MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE).putBoolean(key, true);
        }
    }

    /**
     * Only Boolean, Integer, Long, String and Float are written; any other value, such as a Double
     * or null, writes nothing.
     */
    public static void putValue(MMKV newSP, String key, Object value) {
        if (value instanceof Boolean) {
            newSP.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            newSP.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            newSP.putLong(key, (Long) value);
        } else if (value instanceof String) {
            newSP.putString(key, (String) value);
        } else if (value instanceof Float) {
            newSP.putFloat(key, (Float) value);
        }
    }
}
