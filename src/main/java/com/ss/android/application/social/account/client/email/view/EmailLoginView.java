package com.ss.android.application.social.account.client.email.view;

/**
 * The e-mail sign-in view of the account service.
 */
public class EmailLoginView {
    public interface EmailViewCallback {
        void onLogin(boolean success);
    }
}
