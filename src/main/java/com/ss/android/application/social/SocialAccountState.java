/*
 * A mutable snapshot of one social account's state, with a copy constructor and value equality.
 * equals compares the three strings with TextUtils.equals, which treats two nulls as equal, plus
 * every flag and time except enabled. hashCode uses only bound, verified, loggedIn, hidden and
 * updateTime, all of which equals also compares, so equal objects always share a hash.
 */
package com.ss.android.application.social;

import android.text.TextUtils;

public class SocialAccountState {
    public String accountId;
    public String displayName;
    public String avatarUrl;
    public boolean verified;
    public boolean bound;
    public long lastSyncTime;
    public long updateTime;
    public boolean enabled = true; // account status enabled/disabled. (True as default)
    public boolean loggedIn; // User logged in or not
    public boolean hidden;


    public SocialAccountState() {
    }

    public SocialAccountState(SocialAccountState another) {
        accountId = another.accountId;
        displayName = another.displayName;
        avatarUrl = another.avatarUrl;
        verified = another.verified;
        bound = another.bound;
        lastSyncTime = another.lastSyncTime;
        updateTime = another.updateTime;

        enabled = another.enabled;
        loggedIn = another.loggedIn;
        hidden = another.hidden;
    }

    public static int booleanHash(boolean v) {
        // These are the same constants that Boolean.hashCode returns.
        return v ? 1231 : 1237;
    }

    @Override
    public int hashCode() {
        // The sum is a long because updateTime is long, and the cast keeps its low 32 bits. With
        // all flags false and updateTime 0 it gives 1237*5 + 1237*3 = 9896.
        return (int)(booleanHash(bound) * 5 + booleanHash(verified) + booleanHash(loggedIn) + booleanHash(hidden) + updateTime * 31);
    }

    @Override
    public boolean equals(Object another) {
        if (another instanceof SocialAccountState) {
            SocialAccountState o = (SocialAccountState)another;
            return TextUtils.equals(accountId, o.accountId) &&
                    TextUtils.equals(displayName, o.displayName) &&
                    TextUtils.equals(avatarUrl, o.avatarUrl) &&
                    verified == o.verified &&
                    bound == o.bound &&
                    lastSyncTime == o.lastSyncTime &&
                    loggedIn == o.loggedIn &&
                    hidden == o.hidden &&
                    updateTime == o.updateTime;
        }

        return false;
    }
}
