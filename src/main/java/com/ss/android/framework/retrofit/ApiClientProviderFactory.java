package com.ss.android.framework.retrofit;

import com.bytedance.common.utility.BaseNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that supplies the BaseNetworkClient from NetworkModule.
 */
public final class ApiClientProviderFactory implements Factory<BaseNetworkClient> {
  private final NetworkModule module;

  @Override
  public BaseNetworkClient get() {
    return provideInstance(module);
  }

  public ApiClientProviderFactory(NetworkModule module) {
    this.module = module;
  }

  public static BaseNetworkClient provideInstance(NetworkModule module) {
    return provideNonNull(module);
  }

  public static ApiClientProviderFactory create(NetworkModule module) {
    return new ApiClientProviderFactory(module);
  }

  /**
   * A null from the module throws NullPointerException with this message rather than being
   * returned.
   */
  public static BaseNetworkClient provideNonNull(NetworkModule module) {
    return Preconditions.checkNotNull(module.provideNetworkClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
