/*
 * Checks, under Robolectric, that AbsActivity dispatches onActivityResult to the handler
 * registered for its request code, that a later registration for the same code replaces the
 * earlier one, and that no handler runs once the activity has been destroyed.
 */
package com.ss.android.uilib.base.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsActivityTest {
  /**
   * An empty subclass, so the behaviour under test is AbsActivity's own.
   */
  public static class Page extends AbsActivity {
  }

  @Test
  public void routesResultsToTheHandlerOfTheirRequestCodeUntilDestroyed() {
    ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
    Page page = controller.get();
    List<String> calls = new ArrayList<>();
    ActivityLauncher.ResultHandler first = (l, c, req, res, data) -> calls.add("first");
    ActivityLauncher.ResultHandler second = (l, c, req, res, data) -> calls.add("second " + res);
    page.registerHandler(7, first);
    page.registerHandler(7, second);

    page.onActivityResult(7, Activity.RESULT_OK, null);
    page.onActivityResult(8, Activity.RESULT_OK, null);
    // Only the second handler ran, and only once: code 8 has no handler, and res is
    // Activity.RESULT_OK, whose value is -1.
    assertEquals(List.of("second -1"), calls);
    assertFalse(page.unregisterHandler(first));
    assertTrue(page.unregisterHandler(second));

    page.registerHandler(9, first);
    assertTrue(page.isAlive());
    controller.pause().stop().destroy();
    assertFalse(page.isAlive());
    page.onActivityResult(9, Activity.RESULT_OK, null);
    assertEquals(1, calls.size());
  }
}
