package com.ss.android.application.app.core.init;

import android.app.Activity;

import com.ss.android.launch.LaunchTracker;

/** Run as each activity is created: the launch tracker records the page, in the order pages open. */
public class ActivityInitializer implements Runnable {
    private final Activity activity;

    public ActivityInitializer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity != null) {
            LaunchTracker.getInstance().addActivityName(activity.getClass().getSimpleName());
        }
    }
}
