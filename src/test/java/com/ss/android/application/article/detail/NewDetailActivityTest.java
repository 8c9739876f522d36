package com.ss.android.application.article.detail;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.search.view.SearchActivity;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewDetailActivityTest {
    @Test
    public void launcherOpensTheDetailPageWithTheBackendsArticleAndItsTagOpensSearch() throws Exception {
        BackendServer.start();
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6001L, 6001L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 2000 && (activity.findViewById(R.id.related_news) == null
                || ((ViewGroup) activity.findViewById(R.id.related_news)).getChildCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("River park opens to the public", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("City Desk", ((TextView) activity.findViewById(R.id.detail_source)).getText().toString());
        // the source line drawn under the title
        android.graphics.Rect title = new android.graphics.Rect(), source = new android.graphics.Rect();
        assertTrue(activity.findViewById(R.id.detail_title).getGlobalVisibleRect(title) && activity.findViewById(R.id.detail_source).getGlobalVisibleRect(source)
                && source.top >= title.bottom && source.width() > 0 && source.height() > 0);
        // the hosted detail page shows the article info's related articles and keyword tags
        ViewGroup related = activity.findViewById(R.id.related_news);
        assertEquals("Night match ends in a draw", ((TextView) related.getChildAt(0).findViewById(R.id.title)).getText().toString());
        View tag = ((ViewGroup) activity.findViewById(R.id.relevant_keywords)).getChildAt(0);
        assertEquals("Parks", ((TextView) tag).getText().toString());
        // the tag's link (sslocal://topbuzz/search?keyword=Parks) opens the search for its word
        assertTrue(tag.isShown() && tag.isEnabled());
        tag.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), activity.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, search).create().start().get();
        ShadowLooper.idleMainLooper();
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/search_v2") && loaded.contains("query=Parks"));
    }

    /** A bad article id shows the detail's error view; its retry loads again. */
    @Test
    public void aBadArticleIdShowsTheErrorViewWithRetry() throws Exception {
        BackendServer.start();
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6999L, 6999L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        ViewGroup status = activity.findViewById(R.id.detail_status_view);
        View error = status.getChildAt(1);
        await(error::isShown);
        assertEquals(activity.getString(R.string.network_error), ((TextView) error).getText().toString());
        assertTrue(error.isEnabled());
        error.performClick();
        assertTrue(status.getChildAt(0).isShown());
        await(error::isShown);
    }
}
