/* Stands in for the Twitter Kit sign-in SDK: a signed-in Twitter user. */
package com.twitter.sdk.android.core;

public class TwitterSession {
    final long userId;
    final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
