package com.ss.android.uilib.recyclerview;

/** A list holder told when its page resumes or stops. */
public interface LifecycleAwareHolder {
    void onResume();

    void onStop();
}
