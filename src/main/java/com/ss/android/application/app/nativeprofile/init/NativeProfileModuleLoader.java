/*
 * Calls init on whatever adapter it is given, such as NativeProfileModuleInit, which sets the
 * profile screen.
 */
package com.ss.android.application.app.nativeprofile.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * Runs the module's start-up hook.
 */
public class NativeProfileModuleLoader {
    public void load(IModuleInitAdapter adapter) {
        adapter.init();
    }
}
