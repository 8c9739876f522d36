/*
 * Hooks the search module into module setup: init points SearchRouter at SearchActivity and starts
 * a hot-word refresh, get returns this same instance, and getName reports "search".
 */
package com.ss.android.application.app.search.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.app.search.SearchTrendWordManager;
import com.ss.android.application.app.search.view.SearchActivity;

public class SearchModuleInit implements IModuleInitAdapter {

  @Override
  public IModuleInitAdapter get() {
    return this;
  }

  @Override
  public void init() {
    SearchRouter.searchActivityClass = SearchActivity.class;
    SearchTrendWordManager.INSTANCE.refreshHotWords();
  }

  @Override
  public String getName() {
    return "search";
  }
}
