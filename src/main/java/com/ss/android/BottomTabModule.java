package com.ss.android;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for BottomTabMainActivity: its subcomponent injects the bottom-tab main activity
 * (ApplicationComponent builds it through BottomTabSubcomponent.Builder).
 */
@Module(subcomponents = BottomTabModule.BottomTabSubcomponent.class)
public abstract class BottomTabModule {
  private BottomTabModule() {}

  @Subcomponent
  public interface BottomTabSubcomponent extends AndroidInjector<BottomTabMainActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<BottomTabMainActivity> {}
  }
}
