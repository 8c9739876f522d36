package com.ss.android.launch;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the app's launch: the times of its steps and the pages opened, and logs a step that took too long.
 */
public class LaunchTracker {
    public static final LaunchTracker INSTANCE = new LaunchTracker();
    private static final String TAG = "LaunchTracker";

    private final List<String> activityNames = new ArrayList<>();
    private long launchTime;
    private long resumeTime;
    private long appCreateTime;
    private long appAttachTime;
    private long appReadyTime;

    public static LaunchTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivityName(String name) {
        activityNames.add(name);
    }

    public void setLaunchTime(long time) {
        launchTime = time;
    }

    public void setResumeTime(long time) {
        resumeTime = time;
    }

    public void markAppCreate(long time) {
        appCreateTime = time;
    }

    public void markAppAttach(long time) {
        appAttachTime = time;
    }

    public void markAppReady(long time) {
        appReadyTime = time;
    }

    /** Logs the step when more than limitMs passed since start. */
    public boolean checkDuration(String step, long start, float limitMs) {
        long spent = System.currentTimeMillis() - start;
        if (spent > limitMs) {
            Log.w(TAG, step + " took " + spent + " ms");
            return false;
        }
        return true;
    }
}
