package com.ss.android.application.social.utils;

import com.ss.android.application.app.core.AppServices;
import com.ss.android.application.social.account.SocialAccount;
import com.ss.android.buzz.login.LoginModel;
import com.ss.android.buzz.login.service.LoginService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the application component's SocialAccount, which depends on the login model
 * and the login service: both are created before the account service the app's modules are
 * handed (AppServices.getSocialAccount()) is returned.
 */
public final class SocialUtilsFactory implements Factory<SocialAccount> {
  private final Provider<LoginModel> loginModelProvider;

  private final Provider<LoginService> loginServiceProvider;

  public SocialUtilsFactory(
      Provider<LoginModel> loginModelProvider, Provider<LoginService> loginServiceProvider) {
    this.loginModelProvider = loginModelProvider;
    this.loginServiceProvider = loginServiceProvider;
  }

  @Override
  public SocialAccount get() {
    return provide(loginModelProvider.get(), loginServiceProvider.get());
  }

  public static SocialAccount provide(LoginModel loginModel, LoginService loginService) {
    return Preconditions.checkNotNull(
        AppServices.getSocialAccount(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SocialUtilsFactory create(
      Provider<LoginModel> loginModelProvider, Provider<LoginService> loginServiceProvider) {
    return new SocialUtilsFactory(loginModelProvider, loginServiceProvider);
  }
}
