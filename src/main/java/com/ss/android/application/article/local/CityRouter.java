package com.ss.android.application.article.local;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** Where the city picker is: set by the city module when it starts, read by the pages that open it. */
public final class CityRouter {
    public static Class<? extends Activity> cityPickActivityClass;
    public static Class<? extends Fragment> cityPickFragmentClass;
    public static CityPickFactory cityPickFactory;

    private CityRouter() {
    }
}
