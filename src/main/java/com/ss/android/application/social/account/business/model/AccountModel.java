package com.ss.android.application.social.account.business.model;

/**
 * Account state shared by the pages: whether the next account refresh must fetch the user info
 * even when signed out (set from the server setting on each main page resume).
 */
public final class AccountModel {
    public static boolean forceFetchUserInfo;

    private AccountModel() {
    }
}
