/*
 * Wraps the `SubscribeApi` that `EventModuleHelper.getApi` hands out. A config can only be built
 * through the builder, whose `build` throws `IllegalStateException` until `setApi` has been given
 * a non-null api.
 */
package com.ss.android.application.subscribe;

public class SubscribeConfig {
  private ConfigHolder holder;

  private static class ConfigHolder {
    SubscribeApi api;
  }

  public SubscribeApi getApi() {
    return holder.api;
  }

  private SubscribeConfig(ConfigHolder holder) {
    this.holder = holder;
  }

  public static class SubscribeConfigBuilder {
    private ConfigHolder holder = new ConfigHolder();

    public SubscribeConfigBuilder() {

    }

    public SubscribeConfigBuilder setApi(SubscribeApi api) {
      this.holder.api = api;
      return this;
    }

    /**
     * The built config keeps the builder's own holder, so calling `setApi` on the builder after
     * `build` changes the api the config returns.
     */
    public SubscribeConfig build() {
      if (holder == null || holder.api == null) {
        throw new IllegalStateException("you have to set the necessary attribute before build the params!");
      }

      return new SubscribeConfig(holder);
    }
  }
}
