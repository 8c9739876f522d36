package com.ss.android.application.social.utils;

import com.ss.android.application.social.account.client.friends.SocialFriends;

import dagger.internal.Factory;

/**
 * Dagger factory for the application component's SocialFriends: a new one each call (the component
 * memoizes it).
 */
public final class SocialFriendsFactory implements Factory<SocialFriends> {
  private static final SocialFriendsFactory INSTANCE = new SocialFriendsFactory();

  @Override
  public SocialFriends get() {
    return provide();
  }

  public static SocialFriends provide() {
    return new SocialFriends();
  }

  public static SocialFriendsFactory create() {
    return INSTANCE;
  }
}
