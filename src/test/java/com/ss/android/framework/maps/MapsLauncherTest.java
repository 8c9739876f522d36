/*
 * Sends a map link through the in-app browser's WebView client and checks where it takes the user.
 * The activity is opened on a local page, and then the same custom-scheme link is passed to
 * shouldOverrideUrlLoading twice. The first time, no app can take geo: links, and the browser must
 * start again on a web map-search URL. The second time, an activity with a geo: VIEW filter is
 * registered under the maps launcher's package name, and that package must be started on a geo:
 * query.
 */
package com.ss.android.framework.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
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

@RunWith(RobolectricTestRunner.class)
public class MapsLauncherTest {
    /** A page's map call opens a map search in the in-app browser when no maps app is installed. */
    @Test
    public void pageMapCallOpensAMapSearchWithoutAMapsApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The page URL comes from a local backend started here. Building with setup() takes the
        // activity through create, start and resume, so the browser fragment and its WebView exist
        // afterwards.
        Intent page = new Intent(app, BrowserActivity.class).setData(Uri.parse(BackendServer.start().baseUrl() + "/page/hello.html"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        WebView webView = ((BrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.browser_fragment)).webView;
        // Calling the client directly acts as if the page had navigated to the custom-scheme link.
        // The keyword parameter, Delhi, is the place searched for in both cases.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bytedance://googlemap?keyword=Delhi");

        // Each started intent is taken from the application's shadow queue, so this read returns
        // the activity started by the call just made.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.google.com/maps/search/Delhi", started.getDataString());

        // With a maps app that takes geo: links, the call opens the place there.
        ComponentName maps = new ComponentName(MapsLauncher.Companion.getPackageName(), "maps.MapsActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        // The activity must be present before a filter can be attached to it. The filter carries
        // the DEFAULT category because implicit activity starts only match filters that declare
        // it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, geo);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bytedance://googlemap?keyword=Delhi");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(maps.getPackageName(), started.getPackage());
        // The geo URI uses 0,0 as coordinates and carries the keyword as its q parameter, so the
        // place is searched for by name.
        assertEquals("geo:0,0?q=Delhi", started.getDataString());
    }
}
