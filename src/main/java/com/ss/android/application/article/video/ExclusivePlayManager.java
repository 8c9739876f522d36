package com.ss.android.application.article.video;

/**
 * Process-wide holder of the one player that plays exclusively (no video may play over it). A
 * player registers how to stop it when it starts; a video that starts stops it first.
 */
public class ExclusivePlayManager {
    private static final ExclusivePlayManager INSTANCE = new ExclusivePlayManager();

    private Runnable stopAction;

    private ExclusivePlayManager() {
    }

    public static ExclusivePlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Marks an exclusive player as playing; stopAction stops it. Replaces any earlier one.
     */
    public synchronized void startPlaying(Runnable stopAction) {
        this.stopAction = stopAction;
    }

    public synchronized boolean isPlaying() {
        return stopAction != null;
    }

    /**
     * Stops the exclusive player, if any, and forgets it.
     */
    public void stopPlaying() {
        Runnable stop;
        synchronized (this) {
            stop = stopAction;
            stopAction = null;
        }
        if (stop != null) {
            stop.run();
        }
    }
}
