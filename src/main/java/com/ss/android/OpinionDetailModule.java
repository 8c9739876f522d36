package com.ss.android;

import com.ss.android.application.app.opinions.detail.OpinionDetailActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for OpinionDetailActivity: its subcomponent injects the opinion detail activity
 * (ApplicationComponent builds it through OpinionDetailSubcomponent.Builder).
 */
@Module(subcomponents = OpinionDetailModule.OpinionDetailSubcomponent.class)
public abstract class OpinionDetailModule {
  private OpinionDetailModule() {}

  @Subcomponent
  public interface OpinionDetailSubcomponent extends AndroidInjector<OpinionDetailActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<OpinionDetailActivity> {}
  }
}
