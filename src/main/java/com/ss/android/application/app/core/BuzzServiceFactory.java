/*
 * Dagger factory for BuzzHost. get, provide and provideChecked all read AppServices.getBuzzHost()
 * on each call and throw NullPointerException if it returns null. create always returns the single
 * static instance, which holds no state of its own.
 */
package com.ss.android.application.app.core;

import com.ss.android.buzz.host.BuzzHost;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzServiceFactory implements Factory<BuzzHost> {
  private static final BuzzServiceFactory INSTANCE = new BuzzServiceFactory();

  @Override
  public BuzzHost get() {
    return provide();
  }

  public static BuzzHost provide() {
    return provideChecked();
  }

  public static BuzzServiceFactory create() {
    return INSTANCE;
  }

  public static BuzzHost provideChecked() {
    return Preconditions.checkNotNull(
    AppServices.getBuzzHost(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
