/*
 * Dagger factory that hands out the NetworkClient built by NetworkModule.provideNetworkClient.
 * get, provideInstance and provideNonNull all end in the same Preconditions check, so a null from
 * the module raises a NullPointerException with the message below instead of being injected.
 */
package com.ss.android.framework.retrofit;

import com.ss.android.network.NetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that supplies the NetworkClient from NetworkModule.
 */
public final class ApiClientProviderFactory implements Factory<NetworkClient> {
  private final NetworkModule module;

  @Override
  public NetworkClient get() {
    // Nothing is cached here, so each get asks the module again.
    return provideInstance(module);
  }

  public ApiClientProviderFactory(NetworkModule module) {
    this.module = module;
  }

  public static NetworkClient provideInstance(NetworkModule module) {
    return provideNonNull(module);
  }

  public static ApiClientProviderFactory create(NetworkModule module) {
    return new ApiClientProviderFactory(module);
  }

  public static NetworkClient provideNonNull(NetworkModule module) {
    return Preconditions.checkNotNull(module.provideNetworkClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
