/*
 * Opens BrowserActivity on a page served by the local backend, picks the second entry of the top
 * "more" popup menu and waits for the clipboard. The copied text must be a short link under the
 * server's /sl/ path. Fetching that link must return a body that contains the original page URL.
 * The menu's ListView is taken from the latest popup window Robolectric has recorded.
 */
package com.ss.android.application.social.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import backend.BackendServer;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.article.whatshot.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShortUrlShareTest {
    /** The browser menu's copy link copies a short link made by the backend, which leads back to the page. */
    @Test
    public void copyLinkCopiesTheBackendShortLink() throws Exception {
        String page = BackendServer.start().baseUrl() + "/page/hello.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).setData(Uri.parse(page));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).create().start().get();
        activity.findViewById(R.id.top_more_title).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1, the second menu row, is the copy-link entry; no item view is passed.
        menu.performItemClick(null, 1, 1);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The short link comes from a backend request, so the test polls up to 1000 times at 20
        // ms, about 20 seconds, and idles the main looper each time so the result can reach the
        // clipboard.
        for (int i = 0; i < 1000 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the assertion message, so a failure shows what was actually copied.
        assertTrue(copied, copied.startsWith(BackendServer.start().baseUrl() + "/sl/"));
        // URL.openStream follows HTTP redirects by default, so the body read here is whatever the
        // short link leads to.
        try (InputStream in = new URL(copied).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(page));
        }
    }
}
