package com.ss.android.application.social.utils;

import com.ss.android.application.social.account.client.common.SocialClient;

import dagger.internal.Factory;

/**
 * Dagger factory for the application component's SocialClient: a new one each call (the component
 * memoizes it).
 */
public final class SocialClientFactory implements Factory<SocialClient> {
  private static final SocialClientFactory INSTANCE = new SocialClientFactory();

  @Override
  public SocialClient get() {
    return provide();
  }

  public static SocialClient provide() {
    return new SocialClient();
  }

  public static SocialClientFactory create() {
    return INSTANCE;
  }
}
