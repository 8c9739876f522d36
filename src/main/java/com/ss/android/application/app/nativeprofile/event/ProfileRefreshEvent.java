package com.ss.android.application.app.nativeprofile.event;

/**
 * Asks the shown profile to load again.
 */
public class ProfileRefreshEvent {
}
