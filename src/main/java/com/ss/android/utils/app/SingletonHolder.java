/*
 * Subclasses supply create(); get() calls it under the holder's own monitor, and a null result
 * makes a later get() call create() again.
 */
package com.ss.android.utils.app;

/**
 * Lazily creates one instance on the first get().
 */
public abstract class SingletonHolder<T> {

    private volatile T mInstance;

    protected abstract T create();

    public final T get() {
        if (mInstance == null) {
            synchronized (this) {
                // Checked again under the lock, since another thread may have created the instance
                // while this one waited.
                if (mInstance == null) {
                    mInstance = create();
                }
            }
        }
        return mInstance;
    }
}
