/*
 * Keeps one LiveData per notification type in a sparse array, created on first use by either
 * observe or dispatch. Because of that, an observer that registers before any count arrives still
 * gets later ones. One that registers afterwards gets the latest count at once.
 */
package com.ss.android.application.app.mainpage.tabtip;

import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Hands the latest notification counts of each type (0: the notification center) to the pages
 * observing them.
 */
public class NotificationCountDispatcher {
    private static final NotificationCountDispatcher INSTANCE = new NotificationCountDispatcher();
    private final SparseArray<MutableLiveData<Object>> counts = new SparseArray<>();

    public static NotificationCountDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so two first calls for the same type share one holder instead of each putting
     * its own and losing one.
     */
    private synchronized MutableLiveData<Object> data(int type) {
        MutableLiveData<Object> data = counts.get(type);
        if (data == null) {
            data = new MutableLiveData<>();
            counts.put(type, data);
        }
        return data;
    }

    public void observe(int type, LifecycleOwner owner, Observer<Object> observer) {
        data(type).observe(owner, observer);
    }

    public void dispatch(int type, Object count) {
        // postValue works from any thread; when several counts are posted before the main thread
        // runs, observers see only the last.
        data(type).postValue(count);
    }
}
