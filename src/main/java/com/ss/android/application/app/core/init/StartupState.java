package com.ss.android.application.app.core.init;

/** The start's own times, taken when the Application's init begins. */
public final class StartupState {
    /** When this launch began (ms); the launch tracker and the app-active event read it. */
    public static volatile long launchTime;

    private static final StartupState INSTANCE = new StartupState();

    /** Set once the launch's boot tasks have run (PostLaunchTask); until then pages keep their first load light. */
    private static volatile boolean initCompleted;

    public static boolean isInitCompleted() {
        return initCompleted;
    }

    public static void markInitCompleted() {
        initCompleted = true;
    }

    /** True until this launch has been reported as fully drawn. */
    public volatile boolean fullyDrawnPending = true;

    private StartupState() {
    }

    public static StartupState getInstance() {
        return INSTANCE;
    }

    /** Lifting the deferral lets the fully-drawn report through, after which none is pending. */
    public void setDeferFullyDrawn(boolean defer) {
        if (!defer) {
            fullyDrawnPending = false;
        }
    }
}
