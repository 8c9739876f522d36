/*
 * Checks that a page's WhatsApp share, and the system share of the same page, both send the page
 * title with a short link minted by the backend. The test first registers a fake WhatsApp activity
 * that accepts ACTION_SEND for text and images, so the package manager treats WhatsApp as
 * installed. For each share, a share-scheme URL is fed to the browser's WebView client, the proxy
 * activity the app starts is built, and the main looper is polled until the next started activity
 * shows up. The first share must target the WhatsApp package directly. The second is a chooser
 * whose wrapped intent carries the text.
 */
package com.ss.android.application.article.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import backend.BackendServer;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.article.whatshot.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppShareTest {
    /** With WhatsApp installed, a page's WhatsApp share hands WhatsApp the title and the backend's short link. */
    @Test
    public void pageShareGoesToWhatsAppWithTheShortLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this activity and its filter, nothing in the test package manager would resolve
        // an ACTION_SEND to the WhatsApp package.
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/*");
        send.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, send);

        String page = BackendServer.start().baseUrl() + "/page/second.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).setData(Uri.parse(page))).setup().get();
        WebView webView = ((BrowserFragment) browser.getSupportFragmentManager().findFragmentById(R.id.browser_fragment)).webView;
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bytedance://share?type=whatsapp&title=Second%20page&url=" + Uri.encode(page));
        // The browser starts the proxy activity rather than the share target; building the proxy
        // with setup() runs it so it can fetch the short link and start the share.
        ShareProxyActivity proxy = Robolectric.buildActivity(ShareProxyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        Intent share = null;
        // Waits up to 1000 rounds of a 20 ms sleep plus a looper idle, about 20 s. A null result
        // after that fails at the next line.
        for (int i = 0; i < 1000 && share == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text must hold both the title and a backend short link under /sl/, not the raw page
        // URL.
        assertTrue(text, text.contains("Second page") && text.contains(BackendServer.start().baseUrl() + "/sl/"));
        // the short link stands for the page (with its share params), not for the title
        assertTrue(((Map<?, ?>) BackendServer.start().state.get("short_links")).values().stream()
                .anyMatch(v -> v.toString().startsWith(page + "?")));

        // the system share sends the same text: title and short page link
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bytedance://share?title=Second%20page&url=" + Uri.encode(page));
        // This share URL has no type parameter, and the result awaited below is read as a chooser.
        Robolectric.buildActivity(ShareProxyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent chooser = null;
        for (int i = 0; i < 1000 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        // The chooser wraps the real send intent in EXTRA_INTENT, so the text is read from that
        // inner intent.
        text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // This is stricter than the first share: the text must begin with the title, then a
        // newline, then the short link.
        assertTrue(text, text.startsWith("Second page\n" + BackendServer.start().baseUrl() + "/sl/"));
    }
}
