/*
 * One process-wide holder for a `SubscribeConfig`, created through the lazy-holder idiom.
 * `setConfig` must come before `getApi`, which calls `checkConfig` and throws
 * `IllegalStateException` while no config is set.
 */
package com.ss.android.application.subscribe;

public class EventModuleHelper {
  private EventModuleHelper() {
  }

  private SubscribeConfig config;

  public static EventModuleHelper getInstance() {
    return EventModuleHelper.InstanceHolder.INSTANCE;
  }

  private static class InstanceHolder {
    static final EventModuleHelper INSTANCE = new EventModuleHelper();
  }

  public void setConfig(SubscribeConfig config) {
    this.config = config;
  }

  public SubscribeApi getApi() {
    checkConfig();
    return config.getApi();
  }

  /**
   * Reads the config through `InstanceHolder.INSTANCE`, the only instance, because the constructor
   * is private.
   */
  private void checkConfig() {
    synchronized (EventModuleHelper.class) {
      if (EventModuleHelper.InstanceHolder.INSTANCE.config == null) {
        throw new IllegalStateException("You must call applyConfig(config) to set a config to EventModuleHelper before use it!");
      }
    }
  }
}
