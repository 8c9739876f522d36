package com.ss.android.application.social.account.model.session;

/**
 * The social account session model, handed out by the application component (AccountSessionFactory) with the other social account parts (SocialUtils).
 */
public class AccountSession {
}
