/*
 * Module initializer whose run hands a new AsyncInitRunnable to the background pool and returns at
 * once, and whose onEvent ignores every event.
 */
package com.ss.android.article.pagenewark.init;

import android.app.Application;

import com.ss.android.application.app.core.init.AsyncInitRunnable;
import com.ss.android.article.pagenewark.navigation.ModuleInitializer;
import com.ss.android.network.threadpool.ThreadPools;

public class AsyncInitTask implements ModuleInitializer {

    @Override
    public void run(Application application) {
        ThreadPools.runBackground(new AsyncInitRunnable());
    }

    @Override
    public void onEvent(String event) {
    }

}
