/*
 * Builds the prompt from a theme, event parameters, a login source and an optional hint. It
 * listens to AccountSession from construction on. Each account change goes through onLoginReady,
 * which dismisses the dialog once the session is signed in while the dialog is showing.
 * createDialog reuses the same instance with new parameters and binds it again.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * The sign-in prompt shown before an action that needs an account: a hint and the platform
 * buttons. It closes once the user is signed in, or when cancelled; the callback then decides.
 */
public class SigninDialog extends SocialDialogBase implements SignInView {
    private EventParamHelper helper;
    private String loginFrom;
    private final String alertLabel;

    SigninDialog(Context context, int themeResId, EventParamHelper helper, String loginFrom, String alertLabel) {
        super(context, themeResId);
        this.helper = helper;
        this.loginFrom = loginFrom;
        this.alertLabel = alertLabel;
        setOnDismissListener(this);
        AccountSession.getInstance().addAccountListener(this);
        setContentView(R.layout.signin_dialog_venus);
        bind();
    }

    private void bind() {
        TextView label = findViewById(R.id.signin_dialog_label);
        label.setText(alertLabel);
        // A null or empty hint hides the label instead of leaving a blank line.
        label.setVisibility(alertLabel == null || alertLabel.isEmpty() ? View.GONE : View.VISIBLE);
        // The login source is recorded in the helper before the helper is handed to the platform
        // presenter.
        helper.put("login_from", loginFrom);
        LinearLayout platforms = findViewById(R.id.siginin_vertical_platform_layout);
        // The layout is cleared first, so that binding again, as createDialog does, does not add a
        // second set of buttons.
        platforms.removeAllViews();
        new SignInPlatformPresenter(getContext(), helper, this)
                .addMajorPlatforms(platforms, getContext().getResources().getDimensionPixelSize(R.dimen.signin_dialog_platform_margin), false);
    }

    @Override
    public SocialDialogBase createDialog(AppCompatActivity activity, EventParamHelper helper, String from) {
        this.helper = helper;
        this.loginFrom = from;
        bind();
        return this;
    }

    @Override
    public void onAccountChanged(boolean success, int errorCode, AccountInfo info) {
        // The success flag and the error code are not used; the session's own state decides.
        onLoginReady();
    }

    @Override
    public void onNoMinorPlatforms() {
    }

    @Override
    public void onLoginReady() {
        if (isLoggedIn() && isShowing()) {
            dismiss();
        }
    }

    @Override
    public boolean canSignIn() {
        // Sign-in is allowed only while the prompt is on screen.
        return isShowing();
    }

    @Override
    public boolean isLoggedIn() {
        return AccountSession.getInstance().isLoggedIn();
    }

    public static class Builder extends SigninDialogBuilder {
        @Override
        public SocialDialogBase build() {
            // Built from the builder's context, theme, helper, login source and hint.
            return new SigninDialog(getContext(), themeResId, helper, loginFrom, alertLabel);
        }
    }
}
