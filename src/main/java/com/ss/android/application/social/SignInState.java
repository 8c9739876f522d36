package com.ss.android.application.social;

/**
 * Whether a sign-in finished since the sign-in screen last opened.
 */
public final class SignInState {
    private static volatile boolean signedIn;

    private SignInState() {
    }

    public static void set(boolean signedIn) {
        SignInState.signedIn = signedIn;
    }
}
