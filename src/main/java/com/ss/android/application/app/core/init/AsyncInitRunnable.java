package com.ss.android.application.app.core.init;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.framework.AppContextHolder;

/** The start work that runs off the main thread: the core init that tryWaitInit later awaits. */
public class AsyncInitRunnable implements Runnable {
    @Override
    public void run() {
        AppCore.getInstance().ensureInit(AppContextHolder.context);
    }
}
