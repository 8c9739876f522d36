/*
 * Supplies the app's LoginService to the dependency graph. get, provide and provideChecked all end
 * in the same AppServices lookup, and create always returns the one shared factory.
 */
package com.ss.android.application.app.core;

import com.ss.android.buzz.login.service.LoginService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreServiceFactory implements Factory<LoginService> {
  private static final CoreServiceFactory INSTANCE = new CoreServiceFactory();

  @Override
  public LoginService get() {
    return provide();
  }

  public static LoginService provide() {
    return provideChecked();
  }

  public static CoreServiceFactory create() {
    return INSTANCE;
  }

  /**
   * Throws a NullPointerException with this message when AppServices returns null, instead of
   * injecting null.
   */
  public static LoginService provideChecked() {
    return Preconditions.checkNotNull(
    AppServices.getLoginService(),
    "Cannot return null from a non-@Nullable @Provides method");
  }
}
