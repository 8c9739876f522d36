/*
 * Hands out the app's shared executors: one unbounded cached pool behind every run, submit and
 * executor accessor, a single-thread rx scheduler, a main-thread handler and a lazily made
 * background handler.
 */
package com.ss.android.network.threadpool;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** The app's shared background pools. */
public final class ThreadPools {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * Backed by one thread, so work scheduled here runs one task at a time, in the order it was
     * submitted.
     */
    private static final Scheduler SINGLE = Schedulers.from(Executors.newSingleThreadExecutor());

    private ThreadPools() {
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static void runBackground(Runnable r) {
        POOL.execute(r);
    }

    public static final ExecutorService EXECUTOR = POOL;

    public static void runAsync(Runnable r) {
        POOL.execute(r);
    }

    private static final Handler MAIN = new Handler(android.os.Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN;
    }

    public static ExecutorService getExecutor() {
        return POOL;
    }

    private static volatile Handler sHandler;

    /** A handler on the pools' own background thread: work posted to it runs in order. */
    public static Handler getHandler() {
        // Double-checked: once the handler is set, the volatile read skips the lock, and the
        // second test inside the lock keeps two racing callers from starting two threads.
        if (sHandler == null) {
            synchronized (ThreadPools.class) {
                if (sHandler == null) {
                    HandlerThread thread = new HandlerThread("ThreadPools");
                    // Started first, since getLooper waits for the thread's looper and has none to
                    // give before the thread runs.
                    thread.start();
                    sHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sHandler;
    }

    public static Future<?> submit(Runnable r) {
        return POOL.submit(r);
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static Scheduler networkScheduler() {
        return Schedulers.io();
    }

    public static Scheduler backgroundScheduler() {
        // Wraps the cached pool in a new Scheduler on each call.
        return Schedulers.from(POOL);
    }

    public static Scheduler singleScheduler() {
        return SINGLE;
    }
}
