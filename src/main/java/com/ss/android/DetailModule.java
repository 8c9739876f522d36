package com.ss.android;

import com.ss.android.application.article.detail.NewDetailActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for NewDetailActivity: its subcomponent injects the article detail activity
 * (ApplicationComponent builds it through DetailSubcomponent.Builder).
 */
@Module(subcomponents = DetailModule.DetailSubcomponent.class)
public abstract class DetailModule {
  private DetailModule() {}

  @Subcomponent
  public interface DetailSubcomponent extends AndroidInjector<NewDetailActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<NewDetailActivity> {}
  }
}
