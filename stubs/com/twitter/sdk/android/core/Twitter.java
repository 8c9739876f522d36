/* Stands in for the Twitter Kit sign-in SDK: its one-time set-up. */
package com.twitter.sdk.android.core;

public final class Twitter {
    static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
