/*
 * Runs SearchActivity end to end. A search link goes through SchemeRouter to get the intent, then
 * the activity is built from that intent. The tests check what the result WebView loads, the saved
 * history, and the suggestion list fed by the backend as text is typed. Suggestions arrive
 * asynchronously, so each check waits while draining the main looper.
 */
package com.ss.android.application.app.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import backend.Await;
import backend.BackendServer;
import backend.Views;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.app.search.SearchHistoryPresenter;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void searchLinkShowsResultsKeepsHistoryAndSuggestsFromTheBackend() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The router only records a started intent, so the activity is built from it by hand.
        assertTrue(SchemeRouter.getInstance().openScheme(app, "sslocal://search?query=cricket", (EventParamHelper) null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity is only created and started, then the main looper is drained so the first
        // load has been issued.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).create().start().get();
        ShadowLooper.idleMainLooper();
        String loaded = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // The results page must carry the link's query.
        assertTrue(loaded, loaded.contains("/search_v2") && loaded.contains("query=cricket"));
        // The searched query is recorded as the first history entry.
        assertEquals("cricket", new SearchHistoryPresenter(app).getHistory().get(0));

        ((EditText) activity.findViewById(R.id.search_input)).setText("crypto");
        RecyclerView tips = activity.findViewById(R.id.search_tip_list);
        // This waits up to 1000 rounds of 20 ms for the backend's single suggestion for "crypto".
        for (int i = 0; i < 1000 && tips.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, tips.getAdapter().getItemCount());
    }

    @Test
    public void suggestionsShowWhileTheTypedTextEndsWithASpace() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SchemeRouter.getInstance().openScheme(app, "sslocal://search?query=cricket", (EventParamHelper) null));
        // setup() runs the full lifecycle to resumed and visible, which the isShown check on the
        // next line depends on.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        assertTrue(input.isShown() && input.isEnabled());
        // A trailing space must not stop suggestions: "cri " still has to bring up "cricket
        // score".
        input.setText("cri ");
        RecyclerView tips = activity.findViewById(R.id.search_tip_list);
        // Await.await keeps polling until a shown view in the tip list carries the text.
        Await.await(() -> Views.findShownTextContaining(tips, "cricket score") != null);
    }
}
