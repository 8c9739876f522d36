package com.ss.android.network.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** The app's shared background pools. */
public final class ThreadPools {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Scheduler SINGLE = Schedulers.from(Executors.newSingleThreadExecutor());

    private ThreadPools() {
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static Future<?> submit(Runnable r) {
        return POOL.submit(r);
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static Scheduler backgroundScheduler() {
        return Schedulers.from(POOL);
    }

    public static Scheduler singleScheduler() {
        return SINGLE;
    }
}
