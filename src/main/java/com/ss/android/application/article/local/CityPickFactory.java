package com.ss.android.application.article.local;

import androidx.fragment.app.Fragment;

/** Makes the city picker page for the local channel's tab. */
public interface CityPickFactory {
    Fragment createCityPickFragment();
}
