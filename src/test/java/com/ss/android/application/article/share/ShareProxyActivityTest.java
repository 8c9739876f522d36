package com.ss.android.application.article.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import backend.BackendServer;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareProxyActivityTest {
    /** A page's Twitter share goes through the proxy page to the Twitter app with the title and the backend's short link. */
    @Test
    public void pageShareReachesTheChannelAppWithTitleAndLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String page = BackendServer.start().baseUrl() + "/page/hello.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).setData(Uri.parse(page))).setup().get();
        WebView webView = ((BrowserFragment) browser.getSupportFragmentManager().findFragmentById(R.id.browser_fragment)).webView;
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bytedance://share?type=twitter&title=Hello%20page&url=" + Uri.encode(page));

        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareProxyActivity.class.getName(), proxy.getComponent().getClassName());
        ShareProxyActivity activity = Robolectric.buildActivity(ShareProxyActivity.class, proxy).setup().get();
        Intent share = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 1000 && share == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            share = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.twitter.android", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Hello page") && text.contains(BackendServer.start().baseUrl() + "/sl/"));
    }
}
