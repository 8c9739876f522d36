package com.ss.android.application.community.action;

import android.view.View;

/** Told by SignInGuard whether a community action (like, follow...) may go ahead. */
public interface CommunityActionCallback {
    /** The user may act (signed in, or sign-in not required); view is the one acted on, or null. */
    void onActionAllowed(View view, String loginFrom);

    /** The sign-in asked for did not happen. */
    default void onActionDenied(String loginFrom) {
    }
}
