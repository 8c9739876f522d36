/*
 * Starts the main page against the local backend, waits until the article cache returns rows for
 * the home feed, then cuts the network and checks that an offline feed load is answered from those
 * stored rows. The order is needed: the wait must end before connectivity is removed, or the
 * offline load would find nothing stored.
 */
package com.ss.android.application.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.network.utils.NetworkStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home feed the start loaded is kept in article.db, and an offline query reads it back. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCacheTest {
    @BeforeClass
    public static void startBackend() {
        // Started once for every test in the class, before any activity is built.
        BackendServer.start();
    }

    @Test
    public void homeFeedIsReadBackOffline() throws Exception {
        Intent next = AppStart.mainPageIntent();
        // setup drives the activity through create, start and resume, which sets off the feed load
        // that fills the cache.
        Robolectric.buildActivity(BottomTabMainActivity.class, next).setup();
        ArticleCache cache = ArticleCache.getInstance(RuntimeEnvironment.getApplication());
        // Polls for up to 15 seconds, every 50 ms, until the cache query returns any row. Fresh
        // one-element arrays are passed each round because the query takes them, and their
        // contents are not read here.
        for (long end = System.currentTimeMillis() + 15000; cache.queryCategory(0, 20, "0", "", new boolean[1], new long[1]).isEmpty()
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Runs the tasks queued on the main looper, so results posted from background threads
            // are handled while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // offline, the list's local query (fetchLocal) is answered from the stored rows, newest first
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports no connection when the active network is null.
        // The assert after this checks that the app's own network status sees it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkStatus.getInstance().isNetworkAvailable());
        ArticleQuery offline = new ArticleQuery(1, 1, "0", null, true, 0, 0, 20, false, false, null, null, null, "", null);
        // loadArticles fills the query object in place, so fromLocal and data are read from the
        // same object afterwards.
        assertTrue(ArticleFeedLoader.loadArticles(RuntimeEnvironment.getApplication(), offline));
        assertTrue(offline.fromLocal);
        assertEquals(13, offline.data.size());
        assertEquals("City council approves new bike lanes downtown", offline.data.get(0).article.mTitle);
    }
}
