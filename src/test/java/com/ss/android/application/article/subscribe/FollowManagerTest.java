/*
 * Checks follow state kept by FollowManager and subscription requests made through the subscribe
 * module's API against the local backend. setUp starts the backend, sets a network adapter if none
 * is set, and initialises the subscribe module, which must happen before its API is fetched. The
 * send helper issues a single follow or unfollow and waits for its first callback, writing each
 * callback as a string to a shared list. The assertions then compare that list, listener events
 * and FollowManager's refreshed state.
 */
package com.ss.android.application.article.subscribe;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.application.article.subscribe.init.SubscribeModuleInit;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.application.subscribe.EventModuleHelper;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.network.NetworkClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FollowManagerTest {
    /**
     * Callbacks append to this list from the API, and send uses its size to tell when a reply came
     * in.
     */
    private final List<String> results = new ArrayList<>();
    private SubscribeApi api;

    @Before
    public void setUp() {
        BackendServer.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The adapter is set only when no client exists yet, so later setUp runs keep the one
        // already installed.
        if (NetworkClient.getInstance() == null) {
            NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        }
        new SubscribeModuleInit().init();
        api = EventModuleHelper.getInstance().getApi();
    }

    private void send(boolean follow, long id) throws InterruptedException {
        SubscribeListItem item = new SubscribeListItem();
        item.setSourceId(id);
        // The size before the request lets the wait below end on the first new entry for this
        // call.
        int before = results.size();
        api.updateSubscription(follow, item, new SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean success, long sourceId, boolean subscribe) {
                // Recorded as "sourceId:success:subscribe", for example "102:true:true".
                results.add(sourceId + ":" + success + ":" + subscribe);
            }

            @Override
            public void onDone() {
                // Recorded as "id:requested", using the id passed in, because onDone gets no id of
                // its own.
                results.add(id + ":requested");
            }
        });
        // Only one new entry is awaited, so for each of the three sends below exactly one entry
        // has been written when the assertion runs.
        await(() -> results.size() > before);
    }

    @Test
    public void refreshFollowAndUnfollowGoThroughTheServer() throws Exception {
        FollowManager manager = FollowManager.getInstance();
        List<String> heard = new ArrayList<>();
        BaseSubscribeManager.SubscribeListener listener = (id, subscribed) -> heard.add(id + "=" + subscribed);
        api.addListener(listener);
        // true forces the refresh; the test then waits for it to finish before reading the follow
        // state.
        manager.refresh(true);
        await(() -> !manager.isRefreshing());
        assertTrue(manager.isSubscribed(101));
        assertFalse(manager.isSubscribed(102));

        send(true, 102);
        send(true, 103);
        send(true, 999);
        // The three sends end differently: 102 reports success, 103 reaches only onDone, and 999
        // reports failure. Each one leaves exactly one entry.
        assertEquals("[102:true:true, 103:requested, 999:false:false]", results.toString());
        // Of the three, only 102's success reaches the listener, recorded as "102=true".
        assertEquals("[102=true]", heard.toString());
        assertFalse(manager.isSubscribed(103));

        send(false, 101);
        manager.refresh(true);
        await(() -> !manager.isRefreshing());
        assertEquals("[102]", manager.getSubscribeItems().keySet().toString());
        assertTrue(manager.isChanged());
        // The API instance is shared, so the listener is removed to keep it from collecting events
        // in later tests.
        api.removeListener(listener);
    }

    @Test
    public void refreshIsSkippedWithinFourHoursUnlessForced() throws Exception {
        FollowManager manager = FollowManager.getInstance();
        manager.refresh(true);
        await(() -> !manager.isRefreshing());
        // Straight after a completed refresh, an unforced refresh does not start, so isRefreshing
        // is still false on return.
        manager.refresh(false);
        assertFalse(manager.isRefreshing());
        manager.refresh(true);
        // A forced refresh is reported as running as soon as the call returns, so the test waits
        // for it to finish before ending.
        assertTrue(manager.isRefreshing());
        await(() -> !manager.isRefreshing());
    }
}
