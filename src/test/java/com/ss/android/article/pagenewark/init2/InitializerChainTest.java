/*
 * Checks InitializerChain with ModuleInitializer implementations that override differently named
 * methods: run with onEvent, attachApplication with setLocale, and init alone. The step added
 * through addInitializerIf with false and the null addition never run. Adding the same task a
 * second time brings no second call. onTag passes the tag to each added step's event method in the
 * order the steps were added.
 */
package com.ss.android.article.pagenewark.init2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ss.android.article.pagenewark.navigation.ModuleInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitializerChainTest {
  /**
   * Records each call in order, so the final assertion checks both order and count.
   */
  private final List<String> calls = new ArrayList<>();

  /** Steps of the start chains name their two calls in several ways; the chain must reach each. */
  @Test
  public void runsEachStepOnceInOrderWhateverItsMethodNames() {
    ModuleInitializer task = new ModuleInitializer() {
      @Override
      public void run(Application app) {
        calls.add("task");
      }

      @Override
      public void onEvent(String event) {
        calls.add("task:" + event);
      }
    };
    ModuleInitializer locale = new ModuleInitializer() {
      @Override
      public void attachApplication(Application app) {
        calls.add("locale");
      }

      @Override
      public void setLocale(String tag) {
        calls.add("locale:" + tag);
      }
    };
    ModuleInitializer skipped = new ModuleInitializer() {
      @Override
      public void init(Application app) {
        calls.add("skipped");
      }
    };
    // During init the calls expected are task then locale; the second task addition must add
    // neither another "task" nor a second event call.
    InitializerChain.getInstance()
        .addInitializer(task)
        .addInitializerIf(skipped, false)
        .addInitializer(null)
        .addInitializer(locale)
        .addInitializer(task)
        .init(RuntimeEnvironment.getApplication());
    InitializerChain.getInstance().onTag("monitorApplicationInit");

    // "skipped" is absent, and each tag call carries the prefix of its step.
    assertEquals(List.of("task", "locale", "task:monitorApplicationInit", "locale:monitorApplicationInit"), calls);
  }
}
