package com.ss.android.application.app.event;

/** Statistics events of the app's pages. */
public class Events {
    /** The list of users who liked a comment was shown. */
    public static class LikeListShowEvent {
    }
}
