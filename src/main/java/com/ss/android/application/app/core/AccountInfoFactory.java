/*
 * Dagger factory that supplies NetworkHelper. get, provide and provideChecked all end in
 * AppServices.getNetworkHelper(). A null result makes Preconditions throw NullPointerException
 * with the @Provides message. create returns one shared instance, and nothing is cached, so each
 * get asks AppServices again.
 */
package com.ss.android.application.app.core;

import com.ss.android.application.social.account.network.helper.NetworkHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountInfoFactory implements Factory<NetworkHelper> {
  private static final AccountInfoFactory INSTANCE = new AccountInfoFactory();

  @Override
  public NetworkHelper get() {
    return provide();
  }

  public static NetworkHelper provide() {
    return provideChecked();
  }

  public static AccountInfoFactory create() {
    return INSTANCE;
  }

  public static NetworkHelper provideChecked() {
    return Preconditions.checkNotNull(
    AppServices.getNetworkHelper(),
    "Cannot return null from a non-@Nullable @Provides method");
  }
}
