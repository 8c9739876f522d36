package com.ss.android.article.pagenewark.init;

import android.app.Application;

import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature start tasks of the main process, run in the order added; a null task (one the build
 * leaves out) is skipped.
 */
public class PageNewarkFeatureChain {
  private static final PageNewarkFeatureChain INSTANCE = new PageNewarkFeatureChain();
  private final List<ModuleInitializer> tasks = new ArrayList<>();

  public static PageNewarkFeatureChain getInstance() {
    return INSTANCE;
  }

  public PageNewarkFeatureChain add(ModuleInitializer task) {
    if (task != null && !tasks.contains(task)) {
      tasks.add(task);
    }
    return this;
  }

  public void start(Application application) {
    for (ModuleInitializer task : tasks) {
      task.init(application);
    }
  }
}
