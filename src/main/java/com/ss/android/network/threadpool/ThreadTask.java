package com.ss.android.network.threadpool;

/**
 * A named runnable run once on the shared background pool.
 */
public class ThreadTask extends ThreadPoolTask {
    private final Runnable task;
    private final String name;
    private final boolean background;

    /**
     * @param background whether the thread runs at background priority while the task runs.
     */
    public ThreadTask(Runnable task, String name, boolean background) {
        this.task = task;
        this.name = name;
        this.background = background;
    }

    public String getName() {
        return name;
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        int oldPriority = thread.getPriority();
        if (name != null) {
            thread.setName(name);
        }
        if (background) {
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        try {
            if (task != null) {
                task.run();
            }
        } finally {
            thread.setName(oldName);
            thread.setPriority(oldPriority);
        }
    }
}
