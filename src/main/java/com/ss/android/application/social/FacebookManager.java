package com.ss.android.application.social;

/**
 * Facebook sign-in state. Stands in for the Facebook login SDK's session, which this build does not
 * carry: no Facebook account is ever signed in, so shares through Facebook report as not logged in.
 */
public class FacebookManager {
    public static boolean isLoggedIn() {
        return false;
    }
}
