package com.ss.android.article.pagenewark.init.action;

import android.app.Application;

import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The core start actions, run in the order added when the application is created; a null action
 * (one the build leaves out) is skipped.
 */
public class PageNewarkCoreChain {
  private static final PageNewarkCoreChain INSTANCE = new PageNewarkCoreChain();
  private final List<ModuleInitializer> actions = new ArrayList<>();

  public static PageNewarkCoreChain getInstance() {
    return INSTANCE;
  }

  public PageNewarkCoreChain add(ModuleInitializer action) {
    if (action != null && !actions.contains(action)) {
      actions.add(action);
    }
    return this;
  }

  public void start(Application application) {
    for (ModuleInitializer action : actions) {
      action.init(application);
    }
  }
}
