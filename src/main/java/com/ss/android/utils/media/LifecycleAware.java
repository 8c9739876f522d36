package com.ss.android.utils.media;

/**
 * Marks an object whose resources follow the lifecycle of the screen that owns it.
 */
public interface LifecycleAware {
}
