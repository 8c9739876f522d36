package com.ss.android.application.social.account.client.email;

/**
 * The social account client's email sign-in part, handed out by the application component (SocialEmailFactory) with the other social account parts (SocialUtils).
 */
public class SocialEmail {
}
