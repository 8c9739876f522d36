package com.ss.android.network.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task run once on the shared background pool.
 */
public abstract class ThreadPoolTask implements Runnable {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public void execute() {
        POOL.execute(this);
    }
}
