/* Stands in for the Twitter Kit sign-in SDK: holds the active Twitter session. */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public static class SessionManager {
        private TwitterSession active;

        public TwitterSession getActiveSession() {
            return active;
        }
    }
}
