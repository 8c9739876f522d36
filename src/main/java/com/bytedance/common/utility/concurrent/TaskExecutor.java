package com.bytedance.common.utility.concurrent;

import android.os.AsyncTask;

/** Runs AsyncTasks on the shared thread pool instead of the serial executor. */
public class TaskExecutor {
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
