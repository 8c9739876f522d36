package com.ss.android.coremodel;

/** A user's verification: its type (which badge) and text. */
public class AuthorVerifyInfo {
    public String auth_type;
    public String auth_info;
}
