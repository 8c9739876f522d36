package com.ss.android;

import com.ss.android.application.article.detail.NewVideoDetailActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for NewVideoDetailActivity: its subcomponent injects the video detail activity
 * (ApplicationComponent builds it through NewVideoDetailSubcomponent.Builder).
 */
@Module(subcomponents = NewVideoDetailModule.NewVideoDetailSubcomponent.class)
public abstract class NewVideoDetailModule {
  private NewVideoDetailModule() {}

  @Subcomponent
  public interface NewVideoDetailSubcomponent extends AndroidInjector<NewVideoDetailActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<NewVideoDetailActivity> {}
  }
}
