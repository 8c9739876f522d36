package com.ss.android.lockscreen.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * The lock screen's switch and show counters, kept in the "lockscreen_settings" prefs.
 */
public class SettingsStore {
    private static final SettingsStore sInstance = new SettingsStore();
    private static final long DEFAULT_SHOW_INTERVAL_SECONDS = TimeUnit.DAYS.toSeconds(1);
    private SharedPreferences mPrefs;

    public static void init(Context context) {
        sInstance.mPrefs = context.getSharedPreferences("lockscreen_settings", Context.MODE_PRIVATE);
    }

    public static SettingsStore getSettings() {
        return sInstance;
    }

    /** The guide strategy version the server chose (0 default, 1 first show, 2 repeat show). */
    public static int getStrategyVersion() {
        return sInstance.mPrefs.getInt("strategy_version", 0);
    }

    public boolean isLockScreenEnabled() {
        return mPrefs.getBoolean("lock_screen_enabled", false);
    }

    public void setLockScreenEnabled(boolean enabled) {
        mPrefs.edit().putBoolean("lock_screen_enabled", enabled).apply();
    }

    public boolean isShownBefore() {
        return mPrefs.getBoolean("shown_before", false);
    }

    public void setShownBefore(boolean shown) {
        mPrefs.edit().putBoolean("shown_before", shown).apply();
    }

    public int getTotalShowCount() {
        return mPrefs.getInt("total_show_count", 0);
    }

    public void setTotalShowCount(int count) {
        mPrefs.edit().putInt("total_show_count", count).apply();
    }

    public int getLaterShowCount() {
        return mPrefs.getInt("later_show_count", 0);
    }

    public void setLaterShowCount(int count) {
        mPrefs.edit().putInt("later_show_count", count).apply();
    }

    public long getLastShowTime() {
        return mPrefs.getLong("last_show_time", 0L);
    }

    public void setLastShowTime(long time) {
        mPrefs.edit().putLong("last_show_time", time).apply();
    }

    /** The last cell the lock screen showed. */
    public long getLastCellId() {
        return mPrefs.getLong("last_cell_id", 0L);
    }

    public void setLastCellId(long id) {
        mPrefs.edit().putLong("last_cell_id", id).apply();
    }

    /** When cells last came from the server: cached cells older than a day are not shown. */
    public long getLastCellTime() {
        return mPrefs.getLong("last_cell_time", 0L);
    }

    public void setLastCellTime(long time) {
        mPrefs.edit().putLong("last_cell_time", time).apply();
    }

    /** Where the next page of cells starts on the server. */
    public int getFeedCursor() {
        return mPrefs.getInt("feed_cursor", 0);
    }

    public void setFeedCursor(int cursor) {
        mPrefs.edit().putInt("feed_cursor", cursor).apply();
    }

    public long getShowIntervalSeconds() {
        return mPrefs.getLong("show_interval_seconds", DEFAULT_SHOW_INTERVAL_SECONDS);
    }
}
