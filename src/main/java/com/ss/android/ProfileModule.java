package com.ss.android;

import com.ss.android.application.app.nativeprofile.NativeProfilePostsFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for NativeProfilePostsFragment: its subcomponent injects the profile posts fragment
 * (ApplicationComponent builds it through ProfileSubcomponent.Builder).
 */
@Module(subcomponents = ProfileModule.ProfileSubcomponent.class)
public abstract class ProfileModule {
  private ProfileModule() {}

  @Subcomponent
  public interface ProfileSubcomponent extends AndroidInjector<NativeProfilePostsFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<NativeProfilePostsFragment> {}
  }
}
