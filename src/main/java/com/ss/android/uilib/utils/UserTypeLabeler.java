/*
 * Treats a user as verified when the info has a non-empty auth_type, and marks name views to
 * match.
 */
package com.ss.android.uilib.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.coremodel.AuthorVerifyInfo;

/** Marks the name of a verified user with a badge after it. */
public final class UserTypeLabeler {
    private UserTypeLabeler() {
    }

    static boolean isVerified(AuthorVerifyInfo info) {
        return info != null && !TextUtils.isEmpty(info.auth_type);
    }

    public static void label(TextView name, AuthorVerifyInfo info) {
        if (name != null) {
            // An end slot of 0 clears any earlier badge, so a reused view drops it for an
            // unverified user.
            name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, isVerified(info) ? R.drawable.verified_badge : 0, 0);
        }
    }
}
