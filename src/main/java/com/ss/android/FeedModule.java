package com.ss.android;

import com.ss.android.application.article.feed.ArticleRecentFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for ArticleRecentFragment: its subcomponent injects the feed fragment
 * (ApplicationComponent builds it through FeedSubcomponent.Builder).
 */
@Module(subcomponents = FeedModule.FeedSubcomponent.class)
public abstract class FeedModule {
  private FeedModule() {}

  @Subcomponent
  public interface FeedSubcomponent extends AndroidInjector<ArticleRecentFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ArticleRecentFragment> {}
  }
}
