package com.ss.android.application.app.nativeprofile.event;

/**
 * Posted when a sign-in started from a profile.
 */
public class ProfileLoginEvent {
}
