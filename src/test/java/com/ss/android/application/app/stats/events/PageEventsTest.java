/*
 * Checks how page statistic events are built and sent. Event objects are combined from parts and
 * turned into their v3 form with page params. In the first test the result is sent through
 * StatisticManager, and the test waits for it in the backend's recorded app log. The second test
 * only inspects the v3 objects it builds.
 */
package com.ss.android.application.app.stats.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.routes.NetworkRoutes;

@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {
    /** A page's stay event takes its view and source parts and the page's params, and reaches the app log. */
    @Test
    @SuppressWarnings("unchecked")
    public void stayTimeReachesTheAppLogWithItsParts() throws Exception {
        BackendServer server = BackendServer.start();
        CityViewEvent view = new CityViewEvent();
        view.mView = "Channel";
        SourceParamEvent source = new SourceParamEvent();
        source.mSource = "Subscribe";
        StayTimeEvent event = new StayTimeEvent();
        // The middle part is null, so combining must cope with an absent part.
        event.combineEvent(view, null, source);
        event.mStayTime = 2.5;
        // The category_name given to toV3 must end up in the sent params next to the event's own
        // fields.
        StatisticManager.sendEvent(event.toV3(new EventParamHelper().put("category_name", "news")));

        JsonObject params = null;
        // This polls for up to 20 s. If several stay_page entries arrive, the last one read wins.
        for (long end = System.currentTimeMillis() + 20000; params == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // The backend keeps each received app-log entry as a JsonObject under this key. The
            // raw list is why the unchecked cast is suppressed.
            for (JsonObject e : (List<JsonObject>) server.state.get(NetworkRoutes.APP_LOG)) {
                JsonObject body = e.getAsJsonObject("body");
                if ("stay_page".equals(body.get("event").getAsString())) {
                    params = body.getAsJsonObject("params");
                }
            }
        }
        // The delta is 0, so the stay time must survive the trip exactly.
        assertEquals(2.5, params.get("stay_time").getAsDouble(), 0);
        assertEquals("Channel", params.get("view").getAsString());
        assertEquals("Subscribe", params.get("source").getAsString());
        assertEquals("news", params.get("category_name").getAsString());
    }

    /** The v3 form of a refresh names how it was refreshed; a load more is "loadmore" and keeps its parts. */
    @Test
    public void refreshesTurnIntoStreamRefreshEvents() {
        RefreshStatEvent pull = new RefreshStatEvent();
        pull.mStreamRefreshBy = "Pull";
        // toV3 accepts a null helper for a refresh.
        assertEquals("Pull", ((PageEvents.StreamRefreshEvent) pull.toV3(null)).mRefreshType);
        CityViewEvent view = new CityViewEvent();
        view.mView = "Favor";
        LoadMoreStatEvent more = new LoadMoreStatEvent();
        more.combineEvent(view);
        PageEvents.StreamRefreshEvent v3 = (PageEvents.StreamRefreshEvent) more.toV3(new EventParamHelper());
        assertEquals("loadmore", v3.mRefreshType);
        // The view part combined into the load-more event must appear in its serialized JSON.
        assertTrue(v3.toJsonTree(new Gson()).toString().contains("\"view\":\"Favor\""));
    }
}
