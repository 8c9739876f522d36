package com.ss.android.utils.launch;

import android.content.Context;

import com.ss.android.launch.LaunchMonitor;

/** The last step after launch: the launch counts as done, so a later crash no longer counts as a start crash. */
public final class PostLaunchHelper {
    private PostLaunchHelper() {
    }

    public static void run(Context context) {
        LaunchMonitor.getInstance().pageShown = true;
    }
}
