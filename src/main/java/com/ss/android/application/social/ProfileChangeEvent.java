package com.ss.android.application.social;

/**
 * Posted on the default EventBus once the signed-in user's profile was saved.
 */
public class ProfileChangeEvent {
}
