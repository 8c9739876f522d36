/*
 * Holds the social account objects handed to its constructor and offers a static step that records
 * the signed-in account in the guide settings. That step reads the process-wide account session
 * singleton rather than any instance field, so it runs without an instance.
 */
package com.ss.android.application.social.utils;

import android.app.Activity;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.guide.GuideSettings;
import com.ss.android.application.social.AccountInfo;
import com.ss.android.application.social.account.SocialAccount;
import com.ss.android.application.social.account.client.binding.SocialClientBinding;
import com.ss.android.application.social.account.client.common.SocialClient;
import com.ss.android.application.social.account.client.email.SocialEmail;
import com.ss.android.application.social.account.client.friends.SocialFriends;
import com.ss.android.application.social.account.client.profile.SocialProfile;
import com.ss.android.application.social.account.model.user.UserInfo;
import com.ss.android.application.social.account.store.SocialAccountStore;
import com.ss.android.framework.page.AbsApplication;

/**
 * The social account parts the application component hands out together (createSocialUtils), and
 * the step run before an account screen opens.
 */
public class SocialUtils {

    /**
     * All ten fields are final and set once in the constructor, so an instance's parts never
     * change after it is built.
     */
    private final AbsApplication application;
    private final SocialAccount socialAccount;
    /**
     * The account session type is spelled out in full because the imported AccountSession, which
     * prepare uses, is a different class with the same simple name.
     */
    private final com.ss.android.application.social.account.model.session.AccountSession accountSession;
    private final UserInfo userInfo;
    private final SocialClient socialClient;
    private final SocialClientBinding socialClientBinding;
    private final SocialFriends socialFriends;
    private final SocialEmail socialEmail;
    private final SocialProfile socialProfile;
    private final SocialAccountStore socialAccountStore;

    /**
     * Each argument is stored as given, with no null check.
     */
    public SocialUtils(
            AbsApplication application,
            SocialAccount socialAccount,
            com.ss.android.application.social.account.model.session.AccountSession accountSession,
            UserInfo userInfo,
            SocialClient socialClient,
            SocialClientBinding socialClientBinding,
            SocialFriends socialFriends,
            SocialEmail socialEmail,
            SocialProfile socialProfile,
            SocialAccountStore socialAccountStore) {
        this.application = application;
        this.socialAccount = socialAccount;
        this.accountSession = accountSession;
        this.userInfo = userInfo;
        this.socialClient = socialClient;
        this.socialClientBinding = socialClientBinding;
        this.socialFriends = socialFriends;
        this.socialEmail = socialEmail;
        this.socialProfile = socialProfile;
        this.socialAccountStore = socialAccountStore;
    }

    /**
     * Run before the account modify screen opens: keeps the signed-in account (its platform, or
     * "unknown" when none is set, and its user id) for the guide settings, as the lite editor's
     * launch does.
     */
    public static void prepare(Activity activity) {
        // This is the imported app-core AccountSession, read through its shared instance rather
        // than the session held in the field above.
        AccountSession session = AccountSession.getInstance();
        AccountInfo info = new AccountInfo();
        // The null check runs before name is read, so a session with no platform gives "unknown"
        // instead of throwing; getCurrentPlatform is called twice.
        info.platform = session.getCurrentPlatform() != null
                ? session.getCurrentPlatform().name : "unknown";
        // The user id is copied as the session reports it, with no check for a signed-out state.
        info.userid = session.getUserId();
        GuideSettings.getInstance().guideModifyProfileDialog.set(info);
    }
}
