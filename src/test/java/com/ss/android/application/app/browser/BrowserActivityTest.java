/*
 * Tests BrowserActivity and the app links its pages raise. The first test opens a backend page
 * through SchemeRouter and feeds link URLs to the WebViewClient's shouldOverrideUrlLoading. A
 * search link is passed on to the router, and a detail link opens the article. A link share fills
 * the clipboard, and follow_media signs a user in before answering the page's callback. The second
 * test checks that a topbuzz hashtag link raised from a page resolves to the same screen the
 * router opens for it.
 */
package com.ss.android.application.app.browser;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.app.search.view.SearchActivity;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void httpLinkOpensTheBackendPageInTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start();
        String url = server.baseUrl() + "/page/hello.html";
        // SchemeRouter accepts the http URL, and the started intent must name BrowserActivity.
        assertTrue(SchemeRouter.getInstance().openScheme(app, url, (EventParamHelper) null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());

        // Only create and start run here, so the URL loaded during creation is checked before the
        // activity resumes.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).create().start();
        BrowserActivity activity = controller.get();
        WebView webView = activity.getWebView();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // Any suffix after the page URL is allowed. The loaded URL is the failure message.
        assertTrue(loaded, loaded.startsWith(url));
        controller.resume().visible();

        // The page's app links: one the bridge doesn't serve goes on to the scheme router, the detail call opens the article.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returns true because the app handles the link. The search screen is started on the
        // application, so its intent is read from the application shadow.
        assertTrue(client.shouldOverrideUrlLoading(webView, "sslocal://search?query=zephyr"));
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The detail screen is started from the activity itself, and its group_id extra carries
        // the 6001 parsed from the link.
        client.shouldOverrideUrlLoading(webView, "bytedance://detail?group_id=6001&item_id=6001");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(6001L, detail.getLongExtra("group_id", 0));

        // The page's "link" share puts the title and link on the clipboard.
        client.shouldOverrideUrlLoading(webView, "bytedance://share?type=link&title=Hello&url=" + Uri.encode(url));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[Hello] " + url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // follow_media signs a new user in, then answers the page with the new follow state.
        AppStart.bindUploadService();
        // Following while signed out starts sign-in from the activity. The callback name cb7 is
        // what the page's answer must carry.
        client.shouldOverrideUrlLoading(webView, "bytedance://follow_media?media_id=102&action=subscribe&callback=cb7");
        Intent signInIntent = shadowOf(activity).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        await(signIn::isFinishing);
        // After RESULT_OK the follow goes ahead, and the answer reaches the page through a loaded
        // URL containing "cb7" and "isSubscribed":true. The backend's follow state must then
        // contain media id 102.
        shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, null);
        await(() -> shadowOf(webView).getLastLoadedUrl().contains("\"cb7\"")
                && shadowOf(webView).getLastLoadedUrl().contains("\"isSubscribed\":true"));
        assertTrue(((Set<?>) server.state.get("follow.following")).contains(102L));
    }

    /** A page's sslocal://topbuzz link opens the screen the scheme router opens for the same link: the forum's hashtag page. */
    @Test
    public void aPagesTopbuzzLinkOpensTheScreenTheRouterOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start();
        // The same link goes once through the router and once through the page, and both intents
        // must resolve to HashtagDetailActivity.
        String link = "sslocal://topbuzz/hashtag_detail?forum_id=7001";
        assertTrue(SchemeRouter.getInstance().openScheme(app, link, (EventParamHelper) null));
        Intent fromRouter = shadowOf(app).getNextStartedActivity();
        assertTrue(SchemeRouter.getInstance().openScheme(app, server.baseUrl() + "/page/hello.html", (EventParamHelper) null));
        // A browser for any backend page is enough, since only its WebViewClient is needed for the
        // page-side link.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = browser.getWebView();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        Intent fromPage = shadowOf(app).getNextStartedActivity();
        String screen = HashtagDetailActivity.class.getName();
        assertEquals(screen, app.getPackageManager().resolveActivity(fromRouter, 0).activityInfo.name);
        assertEquals(screen, app.getPackageManager().resolveActivity(fromPage, 0).activityInfo.name);
        HashtagDetailActivity page = Robolectric.buildActivity(HashtagDetailActivity.class, fromPage).setup().get();
        TextView name = page.findViewById(R.id.hashtag_detail_titlebar).findViewById(R.id.hashtag_titlebar_name);
        // The title bar shows "#travel" once forum 7001's details load, and getForumId must return
        // 7001.
        await(() -> "#travel".contentEquals(name.getText()));
        assertEquals(7001L, page.getForumId());
    }
}
