package com.ss.android.application.social.utils;

import com.ss.android.application.social.account.client.email.SocialEmail;

import dagger.internal.Factory;

/**
 * Dagger factory for the application component's SocialEmail: a new one each call (the component
 * memoizes it).
 */
public final class SocialEmailFactory implements Factory<SocialEmail> {
  private static final SocialEmailFactory INSTANCE = new SocialEmailFactory();

  @Override
  public SocialEmail get() {
    return provide();
  }

  public static SocialEmail provide() {
    return new SocialEmail();
  }

  public static SocialEmailFactory create() {
    return INSTANCE;
  }
}
