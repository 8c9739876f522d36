package com.ss.android.application.app.nativeprofile.post;

/**
 * Posted when the user published a post, so the profile's posts load again.
 */
public class OpinionPostMediaEvent {
}
