package com.ss.android.application.app.mine;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.SigninDialogFactory;
import com.ss.android.application.social.SocialDialogBase;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * The account prompts the app shows a signed-out user outside the Me tab: the sign-in guide
 * dialog a list shows on a cold start.
 */
public final class MineAccountManager {
    private static final MineAccountManager INSTANCE = new MineAccountManager();

    private MineAccountManager() {
    }

    public static MineAccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the sign-in dialog over the activity, only to a signed-out user, while the sign-in
     * dialog is enabled and the activity is still showing. from is the login_from value; null
     * takes the helper's "login_from", else "guide".
     */
    public void showGuideDialog(Activity activity, String from, EventParamHelper helper) {
        if (!(activity instanceof AppCompatActivity) || activity.isFinishing()
                || !AppConfig.loginDialogEnabled || AccountSession.getInstance().isLoggedIn()) {
            return;
        }
        EventParamHelper params = helper != null ? helper : new EventParamHelper(getClass().getName());
        String loginFrom = from != null ? from : params.getString("login_from", "guide");
        SocialDialogBase dialog = SigninDialogFactory.create(activity)
                .setHelper(params)
                .setLoginFrom(loginFrom)
                .setEnabled(true)
                .build();
        SocialDialogBase shown = dialog.createDialog((AppCompatActivity) activity, params, loginFrom);
        (shown != null ? shown : dialog).show();
    }
}
