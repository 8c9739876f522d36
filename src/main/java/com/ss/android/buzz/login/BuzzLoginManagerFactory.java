/*
 * Builds the LoginModel for Dagger's graph. The five providers are stored as given and read only
 * inside get. get calls each provider once, in the order the LoginModel constructor takes them,
 * and wraps the results in a new model. Whether those results are shared instances or new ones
 * depends on the providers' own bindings, not on this class. The static create does the same as
 * the constructor and is the usual entry point for generated components.
 */
package com.ss.android.buzz.login;

import com.ss.android.application.social.account.SocialAccount;
import com.ss.android.application.social.account.network.helper.NetworkHelper;
import com.ss.android.buzz.host.BuzzHost;
import com.ss.android.network.NetworkClient;
import com.ss.android.utils.ApiConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the LoginModel: a new one on each get, built from what the providers give at
 * that moment.
 */
public final class BuzzLoginManagerFactory implements Factory<LoginModel> {
  /**
   * No provider is asked for anything at construction, so every value is taken fresh at each get
   * rather than captured once here.
   */
  private final Provider<ApiConfig> requestCtxProvider;

  private final Provider<BuzzHost> accountModuleProvider;

  private final Provider<SocialAccount> accountManagerProvider;

  private final Provider<NetworkHelper> networkHelperProvider;

  private final Provider<NetworkClient> networkClientProvider;

  public BuzzLoginManagerFactory(
      Provider<ApiConfig> requestCtxProvider,
      Provider<BuzzHost> accountModuleProvider,
      Provider<SocialAccount> accountManagerProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<NetworkClient> networkClientProvider) {
    this.requestCtxProvider = requestCtxProvider;
    this.accountModuleProvider = accountModuleProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.networkClientProvider = networkClientProvider;
  }

  @Override
  public LoginModel get() {
    // Two calls give two different LoginModel objects, even when every provider returns the same
    // instances.
    return new LoginModel(
        requestCtxProvider.get(),
        accountModuleProvider.get(),
        accountManagerProvider.get(),
        networkHelperProvider.get(),
        networkClientProvider.get());
  }

  public static BuzzLoginManagerFactory create(
      Provider<ApiConfig> requestCtxProvider,
      Provider<BuzzHost> accountModuleProvider,
      Provider<SocialAccount> accountManagerProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<NetworkClient> networkClientProvider) {
    return new BuzzLoginManagerFactory(
        requestCtxProvider,
        accountModuleProvider,
        accountManagerProvider,
        networkHelperProvider,
        networkClientProvider);
  }
}
