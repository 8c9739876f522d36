package com.ss.android.application.social.utils;

import com.ss.android.application.social.account.client.profile.SocialProfile;

import dagger.internal.Factory;

/**
 * Dagger factory for the application component's SocialProfile: a new one each call (the component
 * memoizes it).
 */
public final class SocialProfileFactory implements Factory<SocialProfile> {
  private static final SocialProfileFactory INSTANCE = new SocialProfileFactory();

  @Override
  public SocialProfile get() {
    return provide();
  }

  public static SocialProfile provide() {
    return new SocialProfile();
  }

  public static SocialProfileFactory create() {
    return INSTANCE;
  }
}
