package com.ss.android.application.social.utils;

import com.ss.android.application.social.account.client.binding.SocialClientBinding;

import dagger.internal.Factory;

/**
 * Dagger factory for the application component's SocialClientBinding: a new one each call (the component
 * memoizes it).
 */
public final class SocialClientBindingFactory implements Factory<SocialClientBinding> {
  private static final SocialClientBindingFactory INSTANCE = new SocialClientBindingFactory();

  @Override
  public SocialClientBinding get() {
    return provide();
  }

  public static SocialClientBinding provide() {
    return new SocialClientBinding();
  }

  public static SocialClientBindingFactory create() {
    return INSTANCE;
  }
}
