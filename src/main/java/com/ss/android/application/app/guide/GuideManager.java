/*
 * Serializes on-screen guides so one shows at a time: showGuide either shows a guide at once or
 * parks it in pendingGuides, and timed runnables on delayHandler later clear currentGuide and call
 * scheduleNextGuide. scheduleNextGuide posts every pending guide back to back, then posts a clear
 * that checks the queue again. Show actions run on the main thread through mainHandler. A separate
 * counter, raised by incrementGuideShowCount, lets callers check canShowGuide against the limit
 * from AppCore. All of this state lives in one singleton, and reset drops the current guide, the
 * queue and the counter together.
 */
package com.ss.android.application.app.guide;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.kit.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Manage the order of guides which shown over the screen.
 */

public class GuideManager {
    private static final GuideManager INSTANCE = new GuideManager();
    public static final String TAG = "d";
    /**
     * Single calls on this wrapper lock the list, but iterating it still needs an explicit lock on
     * the list, which scheduleNextGuide takes.
     */
    private List<Guide> pendingGuides = Collections.synchronizedList(new LinkedList<Guide>());
    Guide currentGuide;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean queueEnabled = false;
    /**
     * The maximum size of the guide queue.
     */
    private long maxQueueSize = 5;

    /**
     * Bound to the looper of the thread that first loads GuideManager, so the delayed clear and
     * schedule runnables run there, not necessarily on the main thread.
     */
    private Handler delayHandler = new Handler(Looper.myLooper());

    private int guideShowCount = 0;

    private GuideManager() {

    }

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public void incrementGuideShowCount() {
        guideShowCount++;
        Logger.debug(TAG, "onGuideShow: " + guideShowCount);
    }

    public void resetGuideShowCount() {
        guideShowCount = 0;
        Logger.debug(TAG, "resetGuideShowCount: " + guideShowCount);
    }

    /**
     * Compares the in-memory count with the limit from AppCore; e.g. with a limit of 1, the first
     * incrementGuideShowCount makes this false until resetGuideShowCount or reset.
     */
    public boolean canShowGuide() {
        Logger.debug(TAG, "canShowGuide: " + guideShowCount + " < " + AppCore.getInstance().getMaxGuideShowCount());
        return guideShowCount < AppCore.getInstance().getMaxGuideShowCount();
    }

    @Deprecated
    public void showGuide(Guide guide) {
        // The guide is also dropped when the queue already holds maxQueueSize (5) entries, even if
        // nothing is showing.
        if (!hasMainHandler() || (guide == null) || !canQueueGuide()) {
            return;
        }

        // Shows at once when no current guide is unexpired, or, with queueEnabled, when the guide
        // has the same trimmed key as the current one; otherwise it replaces a pending guide with
        // the same key or joins the end of the queue.
        if (!isCurrentGuideActive() || (queueEnabled && isCurrentGuide(guide))) {
            currentGuide = guide;
            currentGuide.setShownAt(currentTimeSeconds());
            Runnable showRunnable = guide.getShowAction();
            if (showRunnable != null) {
                mainHandler.post(showRunnable);
            }

            // After the guide's duration, clears it and hands any pending guides to
            // scheduleNextGuide, unless another guide has become current meanwhile.
            final Guide shownGuide = guide;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentGuide == shownGuide) {
                        currentGuide = null;
                        scheduleNextGuide();
                    }
                }
            }, guide.getDuration());
        } else if (!replacePendingGuide(guide)) {
            pendingGuides.add(guide);
        }
    }

    public void reset() {
        currentGuide = null;
        pendingGuides.clear();
        queueEnabled = false;
        resetGuideShowCount();
    }

    /**
     * Puts the new guide at the position of the first pending guide whose trimmed key matches, so
     * a re-sent guide keeps its place in line instead of being queued twice; returns false when
     * nothing matches.
     */
    private synchronized boolean replacePendingGuide(Guide guide) {
        if (hasPendingGuides() && guide != null) {
            for (int i = 0; i < pendingGuides.size(); i++) {
                Guide pendingGuide = pendingGuides.get(i);
                if (pendingGuide != null && pendingGuide.getKey().trim().equals(guide.getKey().trim())) {
                    try {
                        // Inserting before removing keeps the found index valid; an exception is
                        // reported and the method still returns true.
                        pendingGuides.add(pendingGuides.indexOf(pendingGuide), guide);
                        pendingGuides.remove(pendingGuide);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isCurrentGuide(Guide guide) {
        if (currentGuide == null || guide == null) {
            return false;
        } else if (!currentGuide.getKey().trim().equals(guide.getKey().trim())) {
            return false;
        } else {
            return true;
        }
    }

    private boolean hasMainHandler() {
        return mainHandler != null;
    }

    /**
     * Posts each pending guide on delayHandler at a running delay, so each starts once the
     * previous one's getDuration has passed, then empties the queue; e.g. with startDelay 0 and
     * durations 4000 and 5000 the guides post at 0 and 4000 and the final clear at 9000.
     */
    synchronized void scheduleNextGuide() {
        if (!hasPendingGuides() || !hasMainHandler()) {
            return;
        }

        long now = currentTimeSeconds();
        long elapsedSeconds = 0;

        if (currentGuide != null) {
            if (now > currentGuide.getShownAt()) {
                elapsedSeconds = now - currentGuide.getShownAt();
            }
        }

        long startDelay = 0;

        // Adds the time already spent on the current guide only while that time is under the
        // guide's duration; otherwise nothing is added.
        if (elapsedSeconds > 0) {
            long gap = elapsedSeconds < currentGuide.getDuration() ? elapsedSeconds : 0;
            startDelay += gap;
        }

        // Iterating the synchronized list requires this lock, and clearing inside the same lock
        // means a guide added by showGuide meanwhile waits and lands after the clear instead of
        // being wiped.
        synchronized (pendingGuides) {
            for (final Guide guide : pendingGuides) {
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentTimeSeconds();
                        currentGuide = guide;
                        currentGuide.setShownAt(currentTimeSeconds());
                        Runnable showRunnable = guide.getShowAction();
                        mainHandler.post(showRunnable);
                    }
                }, startDelay);

                startDelay += guide.getDuration();
            }

            pendingGuides.clear();
        }

        // clear the current guide after the last one, which will trigger later scheduling.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentTimeSeconds();
                currentGuide = null;
                scheduleNextGuide();
            }
        }, startDelay);
    }

    long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private boolean hasPendingGuides() {
        return (pendingGuides != null) && (pendingGuides.size() > 0);
    }

    public boolean canQueueGuide() {
        return (pendingGuides != null) && (pendingGuides.size() < maxQueueSize);
    }

    /**
     * Uses the guide's own getExpireAt rather than shownAt plus duration, and the expiry second
     * itself still counts as active.
     */
    public boolean isCurrentGuideActive() {
        long now = currentTimeSeconds();
        return (currentGuide != null) && (currentGuide.getExpireAt() >= now);
    }
}
