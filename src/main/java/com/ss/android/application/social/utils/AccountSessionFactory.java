package com.ss.android.application.social.utils;

import com.ss.android.application.social.account.model.session.AccountSession;

import dagger.internal.Factory;

/**
 * Dagger factory for the application component's AccountSession: a new one each call (the component
 * memoizes it).
 */
public final class AccountSessionFactory implements Factory<AccountSession> {
  private static final AccountSessionFactory INSTANCE = new AccountSessionFactory();

  @Override
  public AccountSession get() {
    return provide();
  }

  public static AccountSession provide() {
    return new AccountSession();
  }

  public static AccountSessionFactory create() {
    return INSTANCE;
  }
}
