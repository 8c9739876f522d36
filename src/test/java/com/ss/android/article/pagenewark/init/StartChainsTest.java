/*
 * Runs two start chains against the local backend. The core chain, with the utils and
 * page-tracking actions, must send a page_start event naming a freshly started activity to the app
 * log. The feature chain, with the async and config tasks, must leave the saved config loaded and
 * the settings marked loaded by the time start returns.
 */
package com.ss.android.article.pagenewark.init;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.ss.android.application.app.config.ConfigManager;
import com.ss.android.application.app.core.init.InitManager;
import com.ss.android.article.pagenewark.init.action.PageNewarkCoreChain;
import com.ss.android.article.pagenewark.init.action.PageTrackInitAction;
import com.ss.android.article.pagenewark.init.action.UtilsInitAction;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.uilib.base.page.AbsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import backend.routes.NetworkRoutes;

@RunWith(RobolectricTestRunner.class)
public class StartChainsTest {
    private static BackendServer server;

    /**
     * A bare AbsActivity subclass, so the tracked page name is this class's simple name,
     * "PageActivity".
     */
    public static class PageActivity extends AbsActivity {
    }

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @Test
    public void coreChainTracksEachPageStartToTheAppLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PageNewarkCoreChain.getInstance().add(new UtilsInitAction()).add(new PageTrackInitAction()).start(app);
        // The activity starts only after the chain has run, so the tracking action is already in
        // place to see the start.
        Robolectric.buildActivity(PageActivity.class).create().start();
        @SuppressWarnings("unchecked")
        List<JsonObject> log = (List<JsonObject>) server.state.get(NetworkRoutes.APP_LOG);
        // Events arrive asynchronously, so the test polls up to 400 times at 50 ms, about 20
        // seconds; the list is fetched once and re-read each pass, so it must be the live list the
        // server appends to.
        for (int i = 0; i < 400 && !log.toString().contains("PageActivity"); i++) {
            Thread.sleep(50);
        }
        assertTrue(log.toString(), log.toString().contains("\"event\":\"page_start\""));
        assertTrue(log.toString().contains("\"page\":\"PageActivity\""));
    }

    @Test
    public void featureChainLoadsTheSavedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app); // as BaseApplication.attachBaseContext does
        PageNewarkFeatureChain.getInstance().add(new AsyncInitTask()).add(new ConfigInitTask()).start(app);
        // Checked right after start with no wait, so the config must be loaded synchronously
        // within start.
        assertTrue(ConfigManager.getInstance().getConfig().isLoaded());
        assertTrue(InitManager.getInstance().isSettingsLoaded());
    }
}
