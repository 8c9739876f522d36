package com.ss.android.lockscreen.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The screen size the lock screen lays its cards out for, read once from the display.
 */
public class ScreenUtils {
    public static int sScreenWidth;
    public static int sScreenHeight;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    public static void setup(Context context) {
        init(context);
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
