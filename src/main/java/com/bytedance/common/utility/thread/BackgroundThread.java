package com.bytedance.common.utility.thread;

/**
 * A low-priority daemon thread for work off the main thread; subclasses override run().
 */
public class BackgroundThread extends Thread {
    public BackgroundThread() {
        super("BackgroundThread");
        setDaemon(true);
        setPriority(MIN_PRIORITY);
    }
}
