/*
 * Drives the in-app browser's page bridge. The tests open a backend page in BrowserActivity, hand
 * bridge request URLs straight to the WebView's client, and then read back the javascript: URLs
 * the app loads into the page as answers. The app fetches over the network off the main thread and
 * posts each answer to the main looper. Because of that, each test alternates short sleeps with
 * draining the Robolectric main looper until the expected scripts appear or a time limit passes.
 */
package com.ss.android.application.app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.BackendServer;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.browser.BrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchemaUrlHandlerTest {
    /** The page's request call goes to the backend through the app, and its answer comes back to the page. */
    @Test
    public void pageRequestIsProxiedAndAnsweredToThePage() throws Exception {
        String base = BackendServer.start().baseUrl();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.setData(Uri.parse(base + "/page/hello.html"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The WebView is taken from the fragment's field, so the test reads the same instance
        // whose client handles the bridge calls.
        WebView webView = ((BrowserFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ss.android.article.whatshot.R.id.browser_fragment)).webView;

        // The JSON query data and the target URL are each encoded so their own quotes, slashes and
        // '?' or '&' cannot split the outer query string.
        String call = "bytedance://request?callback=cb1&key=k&queryData=" + Uri.encode("{\"count\":4}") + "&url=" + Uri.encode(base + "/search/trending");
        // The client returning true means it handled the bridge URL itself rather than letting the
        // WebView navigate to it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call));
        String answer = "";
        // This waits at most 1000 rounds of 20 ms, about 20 s. Each round drains the main looper
        // so the posted answer is loaded before the last URL is read.
        for (int i = 0; i < 1000 && !answer.contains("cb1"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            answer = String.valueOf(shadowOf(webView).getLastLoadedUrl());
        }
        // The answer must be a script that names callback cb1 and carries the backend's trending
        // content.
        assertTrue(answer, answer.startsWith("javascript:") && answer.contains("\"name\":\"cb1\"") && answer.contains("World Cup"));
    }

    /** Two requests of a page, one without queryData, get the stand-in's answers once each; a call with a method the bridge lacks gets "fail". */
    @Test
    public void eachRequestOfAPageIsAnsweredOnce() throws Exception {
        String base = BackendServer.start().baseUrl();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BrowserActivity.class).setData(Uri.parse(base + "/page/hello.html"))).setup().get();
        WebView webView = ((BrowserFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ss.android.article.whatshot.R.id.browser_fragment)).webView;
        WebViewClient page = shadowOf(webView).getWebViewClient();
        assertTrue(page.shouldOverrideUrlLoading(webView, "bytedance://request?callback=cb1&key=k1&url=" + Uri.encode(base + "/search/trending")));
        assertTrue(page.shouldOverrideUrlLoading(webView, "bytedance://request?callback=cb2&key=k2&queryData="
                + Uri.encode("{\"query\":\"cric\"}") + "&url=" + Uri.encode(base + "/search/suggest")));
        // PUT is the method that the wanted patterns below expect to be answered with "fail".
        assertTrue(page.shouldOverrideUrlLoading(webView, "bytedance://request?callback=cb3&key=k3&method=PUT&url=" + Uri.encode(base + "/search/trending")));

        // each script the app runs in the page, one task of the main looper at a time, until the three answers are in
        List<String> scripts = new ArrayList<>();
        String[] wanted = {"\"cb1\".*\"message\":\"success\".*World Cup", "\"cb2\".*\"message\":\"success\".*cricket score", "\"cb3\".*\"message\":\"fail\""};
        // The loop ends at a 20 s deadline or once every wanted pattern matches at least one
        // captured script. It runs one task at a time so that no answer is overwritten by the next
        // load before it is recorded.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && Arrays.stream(wanted).anyMatch(w -> scripts.stream().noneMatch(s -> s.matches(".*" + w + ".*"))); ) {
            String last = shadowOf(webView).getLastLoadedUrl();
            // An idle looper means no answer has been posted yet, so the loop sleeps and lets the
            // network threads finish.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // This compares references, so any newly stored last-loaded URL is taken as one more
            // script.
            if (shadowOf(webView).getLastLoadedUrl() != last) {
                scripts.add(shadowOf(webView).getLastLoadedUrl());
            }
        }
        for (int i = 0; i < 3; i++) {
            String callback = "\"name\":\"cb" + (i + 1) + "\"";
            // Each callback must appear exactly once, so a request answered twice fails as surely
            // as one never answered.
            assertEquals(scripts.toString(), 1, scripts.stream().filter(s -> s.contains(callback)).count());
        }
    }
}
