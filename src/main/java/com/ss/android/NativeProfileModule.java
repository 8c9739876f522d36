package com.ss.android;

import com.ss.android.application.app.nativeprofile.NativeProfileFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for NativeProfileFragment: its subcomponent injects the native profile fragment
 * (ApplicationComponent builds it through NativeProfileSubcomponent.Builder).
 */
@Module(subcomponents = NativeProfileModule.NativeProfileSubcomponent.class)
public abstract class NativeProfileModule {
  private NativeProfileModule() {}

  @Subcomponent
  public interface NativeProfileSubcomponent extends AndroidInjector<NativeProfileFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<NativeProfileFragment> {}
  }
}
