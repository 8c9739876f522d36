package com.ss.android.application.app.core.init;

import com.ss.android.launch.LaunchTracker;

/** Marks the point where the social and core start-up steps are in place. */
public final class CoreStartupInit {
    private CoreStartupInit() {
    }

    public static void init() {
        LaunchTracker.getInstance().addActivityName("core_startup");
    }
}
