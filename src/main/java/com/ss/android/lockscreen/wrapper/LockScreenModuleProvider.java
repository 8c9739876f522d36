package com.ss.android.lockscreen.wrapper;

import android.content.Context;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.module.api.Module;

/** The lock screen as a module: starting it sets up LockScreenManager with the app's context. */
public class LockScreenModuleProvider {
    public Module getModule() {
        return new Module() {
            @Override
            public String getName() {
                return "lockscreen";
            }

            @Override
            public void start(Context context) {
                LockScreenManager.getInstance().init(context);
            }
        };
    }
}
