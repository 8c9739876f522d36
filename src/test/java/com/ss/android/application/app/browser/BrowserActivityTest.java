package com.ss.android.application.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import backend.BackendServer;

import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void httpLinkOpensTheBackendPageInTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        String url = BackendServer.start().baseUrl() + "/page/hello.html";
        assertTrue(SchemeRouter.getInstance().openScheme(app, url, (EventParamHelper) null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).create().start().get();
        WebView webView = activity.getWebView();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url));
    }
}
