package com.ss.android.application.social.account;

/**
 * The account service the app's modules are handed (AppServices.getSocialAccount()).
 */
public interface SocialAccount {
    boolean isLoginEnabled();
}
