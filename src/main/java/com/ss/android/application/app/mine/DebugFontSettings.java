/*
 * Keeps the font debug switch and a list of integer paddings in one private SharedPreferences
 * file, fetched again through prefs() on each call. setPaddings writes the list as one
 * comma-joined string and getPaddings splits it back into integers.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.application.app.core.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen's font debug switch and the text paddings entered for it, kept in prefs
 * "debug_font_settings".
 */
public class DebugFontSettings {
    private static final DebugFontSettings INSTANCE = new DebugFontSettings();

    public static DebugFontSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("debug_font_settings", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        // Off until the switch is first set.
        return prefs().getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }

    /** The paddings, stored comma-separated. */
    public void setPaddings(List<Integer> paddings) {
        // For example [8, 4, 8, 4] is stored as "8,4,8,4"; a null list clears the stored text, so
        // getPaddings then returns an empty list.
        prefs().edit().putString("paddings", paddings == null ? "" : TextUtils.join(",", paddings)).apply();
    }

    public List<Integer> getPaddings() {
        List<Integer> paddings = new ArrayList<>();
        String stored = prefs().getString("paddings", "");
        if (!TextUtils.isEmpty(stored)) {
            // Parts that are not whole numbers are dropped rather than failing the read: "8, x,4"
            // gives [8, 4].
            for (String part : stored.split(",")) {
                try {
                    // trim lets spaces around the commas through, so "8, 4" still reads as [8, 4].
                    paddings.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException e) {
                    // skips a bad part
                }
            }
        }
        return paddings;
    }
}
