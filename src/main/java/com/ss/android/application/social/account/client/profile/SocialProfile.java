package com.ss.android.application.social.account.client.profile;

/**
 * The social account client's profile part, handed out by the application component (SocialProfileFactory) with the other social account parts (SocialUtils).
 */
public class SocialProfile {
}
