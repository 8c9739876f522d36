/*
 * Checks the typed query readers in UriParamsKt. Each returns the decoded value when the parameter
 * parses as the asked type, and the given default when it is absent or does not parse. Examples
 * are "title" read as a long and "rank"="x" read as an int.
 */
package com.ss.android.buzz.router;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriParamsTest {
    @Test
    public void deepLinkParamsFallBackToTheirDefaults() {
        Uri uri = Uri.parse("app://detail?group_id=42&title=a+b&rank=x");
        assertEquals(42L, UriParamsKt.getLongParam(uri, "group_id", -1L));
        assertEquals(-1L, UriParamsKt.getLongParam(uri, "title", -1L));
        assertEquals(7, UriParamsKt.getIntParam(uri, "rank", 7));
        assertEquals("a b", UriParamsKt.getStringParam(uri, "title", ""));
        assertEquals("none", UriParamsKt.getStringParam(uri, "missing", "none"));
    }
}
