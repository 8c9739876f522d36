package com.ss.android.application.social.account.client.friends;

/**
 * The social account client's friends part, handed out by the application component (SocialFriendsFactory) with the other social account parts (SocialUtils).
 */
public class SocialFriends {
}
