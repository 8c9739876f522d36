package com.ss.android.application.social.account.client.common;

/**
 * The social account client, handed out by the application component (SocialClientFactory) with the other social account parts (SocialUtils).
 */
public class SocialClient {
}
