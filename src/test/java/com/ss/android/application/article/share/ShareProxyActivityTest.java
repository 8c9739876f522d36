package com.ss.android.application.article.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareProxyActivityTest {
    private static String helloPage() {
        return BackendServer.start().baseUrl() + "/page/hello.html";
    }

    /** The backend's hello page, open in the browser, as a link to it opens it. */
    private static WebView openHelloPage() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).setData(Uri.parse(helloPage()))).setup().get();
        return ((BrowserFragment) browser.getSupportFragmentManager().findFragmentById(R.id.browser_fragment)).webView;
    }

    /** What the page's Twitter share button loads. */
    private static void tapTwitterShare(WebView webView) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bytedance://share?type=twitter&title=Hello%20page&url=" + Uri.encode(helloPage()));
    }

    /** A page's Twitter share goes through the proxy page to the Twitter app with the title and the backend's short link. */
    @Test
    public void pageShareReachesTheChannelAppWithTitleAndLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = openHelloPage();
        tapTwitterShare(webView);

        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareProxyActivity.class.getName(), proxy.getComponent().getClassName());
        ShareProxyActivity activity = Robolectric.buildActivity(ShareProxyActivity.class, proxy).setup().get();
        Intent share = awaitStarted(app);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.twitter.android", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Hello page") && text.contains(BackendServer.start().baseUrl() + "/sl/"));
    }

    /** Sharing again while the first proxy page is still closing: the second share reaches the channel app too. */
    @Test
    public void aSecondShareWhileTheFirstProxyPageClosesReachesTheChannelApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = openHelloPage();
        tapTwitterShare(webView);
        ActivityController<ShareProxyActivity> first =
                Robolectric.buildActivity(ShareProxyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent share = awaitStarted(app);
        assertEquals("com.twitter.android", share.getPackage());
        // back from Twitter the first page closes; the user shares again before it is destroyed
        shadowOf(first.get()).receiveResult(share, Activity.RESULT_OK, null);
        assertTrue(first.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapTwitterShare(webView);
        Intent proxy = shadowOf(app).getNextStartedActivity();
        first.pause().stop().destroy();
        ActivityController<ShareProxyActivity> second = Robolectric.buildActivity(ShareProxyActivity.class, proxy).create();
        assertFalse(second.get().isFinishing());
        second.start().resume();
        assertEquals("com.twitter.android", awaitStarted(app).getPackage());
    }

    /** The next activity the app starts, once the main looper has run it (null after 20 s). */
    public static Intent awaitStarted(Application app) throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 1000 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }
}
