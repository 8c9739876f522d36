package com.ss.android.application.social.di;

import com.ss.android.application.social.account.store.SocialAccountStore;

import dagger.internal.Factory;

/**
 * Dagger factory for the application component's SocialAccountStore: a new one each call (the component
 * memoizes it).
 */
public final class SocialAccountStoreFactory implements Factory<SocialAccountStore> {
  private static final SocialAccountStoreFactory INSTANCE = new SocialAccountStoreFactory();

  @Override
  public SocialAccountStore get() {
    return provide();
  }

  public static SocialAccountStore provide() {
    return new SocialAccountStore();
  }

  public static SocialAccountStoreFactory create() {
    return INSTANCE;
  }
}
