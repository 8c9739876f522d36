package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;

/**
 * Loads user profiles for the profile screens and keeps the last one loaded of the signed-in user.
 */
public class NativeProfileHelper {
    static volatile long sUserId;
    static volatile Object sOwnProfile;

    /** A new signed-in user (0 when signed out) drops the own profile kept for the previous one. */
    public static void onUserIdChanged(Context context, long userId) {
        if (userId != sUserId) {
            sUserId = userId;
            sOwnProfile = null;
        }
    }
}
