package com.ss.android.application.app.core.init;

/** The start's own times, taken when the Application's init begins. */
public final class StartupState {
    /** When this launch began (ms); the launch tracker and the app-active event read it. */
    public static volatile long launchTime;

    private StartupState() {
    }
}
