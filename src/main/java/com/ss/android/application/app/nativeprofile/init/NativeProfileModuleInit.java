/*
 * Registers the module under the name native_profile. init points ProfileRouter at
 * NativeProfileActivity, so profiles open there, and get returns this same instance.
 */
package com.ss.android.application.app.nativeprofile.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;

public class NativeProfileModuleInit implements IModuleInitAdapter {
    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public String getName() {
        return "native_profile";
    }

    @Override
    public void init() {
        ProfileRouter.profileActivityClass = NativeProfileActivity.class;
    }
}
