/*
 * Checks that a link opened through the router is sent to its redirect target with the same query,
 * and that the query values reach the started intent as extras. Robolectric runs the test. The
 * router is set up first: init, then the redirect entry, then the interceptor. Only after that is
 * the route opened.
 */
package com.ss.android.buzz.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bytedance.router.RouterManager;
import com.bytedance.router.SmartRouter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkParamInterceptorTest {
    @Test
    public void routedLinksCarryTheirQueryAsExtrasAfterTheRedirect() {
        Application app = RuntimeEnvironment.getApplication();
        RouterManager.init(app);
        // The key uses the sslocal scheme while the opened route starts with "//". The data-string
        // assertion shows the route matched this key and was rewritten to the new path with its
        // query kept.
        RouterManager.addRedirectMap(Collections.singletonMap("sslocal://topbuzz/old_viewer", "sslocal://topbuzz/pure_photoviewer"));
        RouterManager.addInterceptor(new DeepLinkParamInterceptor());
        SmartRouter.buildRoute(app, "//topbuzz/old_viewer?group_id=5&item_id=x&section=a+b").open();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("sslocal://topbuzz/pure_photoviewer?group_id=5&item_id=x&section=a+b", started.getDataString());
        // "5" parses as a number, so it arrives as a long extra. "a+b" is form-decoded to "a b"
        // before it becomes a string extra.
        assertEquals(5L, started.getLongExtra("group_id", 0));
        assertEquals("a b", started.getStringExtra("section"));
        // a value that is not a number stays out
        assertFalse(started.hasExtra("item_id"));
        // Only one activity was started, so the redirect replaced the old route rather than
        // opening both.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
