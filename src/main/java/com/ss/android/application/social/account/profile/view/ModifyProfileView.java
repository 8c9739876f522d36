package com.ss.android.application.social.account.profile.view;

import com.ss.android.application.social.SocialCallback;

/**
 * Host of the quick profile prompt: told when the profile was saved, or when the prompt closed.
 */
public interface ModifyProfileView extends SocialCallback {
    void onProfileDone(String msg);
}
