package com.ss.android.framework.image

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Holds a value that is released once the observed lifecycle is destroyed.
 * */
abstract class LifeCycleBoundedWrapper<T> : LifecycleObserver {
    var value: T? = null
        private set

    /**
     * Takes effect only after this object is added as a lifecycle observer; value reads null
     * afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        value = null
    }
}
