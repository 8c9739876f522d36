package com.ss.android.application.app.schema;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import backend.BackendServer;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.browser.BrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SchemaUrlHandlerTest {
    /** The page's request call goes to the backend through the app, and its answer comes back to the page. */
    @Test
    public void pageRequestIsProxiedAndAnsweredToThePage() throws Exception {
        String base = BackendServer.start().baseUrl();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.setData(Uri.parse(base + "/page/hello.html"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = ((BrowserFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ss.android.article.whatshot.R.id.browser_fragment)).webView;

        String call = "bytedance://request?callback=cb1&key=k&queryData=" + Uri.encode("{\"count\":4}") + "&url=" + Uri.encode(base + "/search/trending");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call));
        String answer = "";
        for (int i = 0; i < 1000 && !answer.contains("cb1"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            answer = String.valueOf(shadowOf(webView).getLastLoadedUrl());
        }
        assertTrue(answer, answer.startsWith("javascript:") && answer.contains("\"name\":\"cb1\"") && answer.contains("World Cup"));
    }
}
