package com.ss.android.application.social.account.store;

/**
 * The social account store, handed out by the application component (SocialAccountStoreFactory) with the other social account parts (SocialUtils).
 */
public class SocialAccountStore {
}
