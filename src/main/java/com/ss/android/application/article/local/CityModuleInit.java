/*
 * Registers the city-pick module under the name "city". init() publishes the activity and fragment
 * classes to CityRouter and installs this object as CityRouter's factory. After that,
 * createCityPickFragment() returns a new, argument-less CityPickFragment on each call.
 */
package com.ss.android.application.article.local;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Provide city pick module initialization
 */

public class CityModuleInit implements IModuleInitAdapter, CityPickFactory {

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public String getName() {
        return "city";
    }

    @Override
    public void init() {
        CityRouter.cityPickActivityClass = CityPickActivity.class;
        CityRouter.cityPickFragmentClass = CityPickFragment.class;
        CityRouter.cityPickFactory = this;
    }

    @Override
    public Fragment createCityPickFragment() {
        return new CityPickFragment();
    }
}
