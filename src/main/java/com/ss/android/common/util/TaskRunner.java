package com.ss.android.common.util;

import com.ss.android.network.threadpool.ThreadPools;

/** Runs small fire-and-forget tasks off the main thread, on the app's shared pool. */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static void run(Runnable task) {
        if (task != null) {
            ThreadPools.execute(task);
        }
    }
}
