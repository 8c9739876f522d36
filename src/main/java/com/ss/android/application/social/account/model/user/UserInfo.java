package com.ss.android.application.social.account.model.user;

/**
 * The social account's user model, handed out by the application component (UserInfoFactory) with the other social account parts (SocialUtils).
 */
public class UserInfo {
}
