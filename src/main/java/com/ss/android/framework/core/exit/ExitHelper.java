package com.ss.android.framework.core.exit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What must be let go when the app exits: parts register a release action, release runs them all
 * once and forgets them.
 */
public final class ExitHelper {
    private static final List<Runnable> sActions = new CopyOnWriteArrayList<>();

    private ExitHelper() {
    }

    public static void register(Runnable action) {
        sActions.add(action);
    }

    public static void release() {
        for (Runnable action : sActions) {
            action.run();
        }
        sActions.clear();
    }
}
