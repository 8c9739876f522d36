package com.ss.android;

import com.ss.android.application.article.discovery.DiscoveryFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for DiscoveryFragment: its subcomponent injects the discovery fragment
 * (ApplicationComponent builds it through DiscoverySubcomponent.Builder).
 */
@Module(subcomponents = DiscoveryModule.DiscoverySubcomponent.class)
public abstract class DiscoveryModule {
  private DiscoveryModule() {}

  @Subcomponent
  public interface DiscoverySubcomponent extends AndroidInjector<DiscoveryFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<DiscoveryFragment> {}
  }
}
