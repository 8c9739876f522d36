package com.ss.android.uilib.recyclerview;

/** A list holder told when its view leaves the list. */
public interface RecycleAwareHolder {
    void onDetach();
}
