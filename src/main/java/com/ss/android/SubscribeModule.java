package com.ss.android;

import com.ss.android.application.article.subscribe.SubscribedSourcesFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for SubscribedSourcesFragment: its subcomponent injects the subscribed sources fragment
 * (ApplicationComponent builds it through SubscribeSubcomponent.Builder).
 */
@Module(subcomponents = SubscribeModule.SubscribeSubcomponent.class)
public abstract class SubscribeModule {
  private SubscribeModule() {}

  @Subcomponent
  public interface SubscribeSubcomponent extends AndroidInjector<SubscribedSourcesFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SubscribedSourcesFragment> {}
  }
}
