package com.ss.android.application.social.utils;

import com.ss.android.application.social.account.model.user.UserInfo;

import dagger.internal.Factory;

/**
 * Dagger factory for the application component's UserInfo: a new one each call (the component
 * memoizes it).
 */
public final class UserInfoFactory implements Factory<UserInfo> {
  private static final UserInfoFactory INSTANCE = new UserInfoFactory();

  @Override
  public UserInfo get() {
    return provide();
  }

  public static UserInfo provide() {
    return new UserInfo();
  }

  public static UserInfoFactory create() {
    return INSTANCE;
  }
}
