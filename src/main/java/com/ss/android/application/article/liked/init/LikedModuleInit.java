/*
 * Registers the liked module under the name "liked" and returns itself from get(). When init()
 * runs, it stores LikedArticleFragment in LikedPageRegistry.pageClass, where other code can later
 * read it.
 */
package com.ss.android.application.article.liked.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.liked.LikedArticleFragment;
import com.ss.android.application.article.liked.LikedPageRegistry;

/**
 * Provide liked module initialization
 */

public class LikedModuleInit implements IModuleInitAdapter {

  public IModuleInitAdapter get() {
      return this;
  }

  @Override
  public String getName() {
      return "liked";
  }

  @Override
  public void init() {
      LikedPageRegistry.pageClass = LikedArticleFragment.class;
  }
}
