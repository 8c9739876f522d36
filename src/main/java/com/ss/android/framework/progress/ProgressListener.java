package com.ss.android.framework.progress;

/**
 * Told how far a task for a key has got: progress runs from 0 to 100.
 */
public interface ProgressListener<T> {
    void onProgressUpdate(int progress, T key);
}
