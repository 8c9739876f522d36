package com.ss.android.application.social;

/**
 * The account a profile prompt was last offered to, kept in the guide settings.
 */
public class AccountInfo {
    public String platform;
    public long userid;
}
