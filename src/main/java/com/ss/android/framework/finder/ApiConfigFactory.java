package com.ss.android.framework.finder;

import com.ss.android.framework.env.ApiConfigProvider;
import com.ss.android.utils.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that supplies the ApiConfig the app's requests use (ApiConfigProvider).
 */
public final class ApiConfigFactory implements Factory<ApiConfig> {
  private static final ApiConfigFactory INSTANCE = new ApiConfigFactory();

  @Override
  public ApiConfig get() {
    return provide();
  }

  public static ApiConfig provide() {
    // checkNotNull throws a NullPointerException with this message if the provider returns null,
    // so null is never handed on to injection.
    return Preconditions.checkNotNull(
        ApiConfigProvider.get(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiConfigFactory create() {
    // The factory holds no state, so one shared instance serves every request.
    return INSTANCE;
  }
}
