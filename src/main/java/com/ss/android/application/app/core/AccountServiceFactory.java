/*
 * Dagger factory that supplies the SocialAccount held by AppServices. Every call chain runs get,
 * then provide, then provideChecked, and a null account throws NullPointerException. create always
 * returns the same stateless singleton, so repeated calls fetch the account fresh each time.
 */
package com.ss.android.application.app.core;

import com.ss.android.application.social.account.SocialAccount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountServiceFactory implements Factory<SocialAccount> {
  private static final AccountServiceFactory INSTANCE = new AccountServiceFactory();

  @Override
  public SocialAccount get() {
    return provide();
  }

  public static SocialAccount provide() {
    return provideChecked();
  }

  public static AccountServiceFactory create() {
    return INSTANCE;
  }

  public static SocialAccount provideChecked() {
    return Preconditions.checkNotNull(
    AppServices.getSocialAccount(),
    "Cannot return null from a non-@Nullable @Provides method");
  }
}
