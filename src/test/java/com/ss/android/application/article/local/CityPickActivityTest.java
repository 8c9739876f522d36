/*
 * Drives the city picker under Robolectric against the in-process backend. The first test reaches
 * it from the weather card on the home tab's second channel, picks a city, and checks the local
 * channel's category and feed. The second makes the city list request fail and checks that the
 * retry row loads the list once the normal routes are back. Both tests poll with Await. Before
 * tapping, both climb from a shown text to its nearest clickable ancestor, so the click reaches
 * the row's handler.
 */
package com.ss.android.application.article.local;

import static backend.Views.findShownText;
import static backend.Views.findShownTextContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.AppStart;
import backend.Await;
import backend.BackendServer;
import backend.routes.FeedRoutes;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.app.mainpage.LocalChannelFragment;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The city picker opened from the weather card's change-city area: the backend's cities, and a tap sets the local channel's city. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // rows measured as drawn
public class CityPickActivityTest {
    @Test
    public void pickingACityFromTheWeatherCardResetsTheLocalChannel() throws Exception {
        // the server's page list names the local page (222 in backend/feed.json, for Seattle)
        BackendServer.start().data("feed").getAsJsonArray("tabs").add("local");
        // Built before CategoryManager is set up, and passed later to buildActivity for the main
        // page.
        Intent next = AppStart.mainPageIntent();
        CategoryManager categories = CategoryManager.getInstance(RuntimeEnvironment.getApplication());
        CategoryManager.init(RuntimeEnvironment.getApplication());
        // The main page is built only once the shared channel list holds "local", the page added
        // to the backend's tabs above.
        Await.await(() -> categories.channelList.contains("local"));
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
        ViewGroup bar = main.getBottomTabLayout();

        // the home tab's "World" channel shows the weather card
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        // weatherCard only looks at the child fragment whose category is "1" and that already has
        // a view, so it keeps returning null until this page's feed is laid out.
        home.viewPager.setCurrentItem(1);
        // A one-element array, because the lambda can only capture effectively final locals; it
        // hands the found card out of the poll.
        View[] card = {null};
        Await.await(() -> (card[0] = weatherCard(home)) != null);
        View changeCity = card[0].findViewById(R.id.change_city_touch_delegate);
        // The change-city touch area is tapped rather than the card, and it must be shown and
        // enabled so the tap matches one a user could make.
        assertTrue(changeCity.isShown() && changeCity.isEnabled());
        changeCity.performClick();
        // Under Robolectric the click only records the started intent, so the picker is built by
        // hand from that intent. This also proves the card sent one.
        CityPickActivity picker = Robolectric.buildActivity(CityPickActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // once the list is in (its progress view goes), its city rows show
        Await.await(() -> picker.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        // Runs the main-thread tasks queued behind the load, so the rows exist before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        View cities = picker.findViewById(R.id.indexable_layout);
        assertNotNull(findShownText(cities, "Seattle"));
        View row = findShownText(cities, "Portland");
        // The shown text may be a label inside the row, so the loop climbs parents to the first
        // clickable view, which takes the tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();
        // A pick closes the picker.
        assertTrue(picker.isFinishing());

        // the local channel now asks for Portland's news
        assertEquals("Portland", categories.getCategoryItem("222", 5).category_parameter);
        assertTrue(bar.getChildAt(4).isShown() && bar.getChildAt(4).isEnabled());
        // Child 4 of the bottom bar opens the local channel.
        bar.getChildAt(4).performClick();
        // Polls until both hold: the local channel is the current page, and it shows a headline
        // from the backend feed.
        Await.await(() -> main.getCurrentPage() instanceof LocalChannelFragment && findShownText(main.getCurrentPage().getView(), "Seattle opens new waterfront park") != null);
    }

    @Test
    public void aFailedCityListOffersTryAgainAndTheTapLoadsTheCities() throws Exception {
        BackendServer server = BackendServer.start();
        AppStart.mainPageIntent();
        // Replaces the city list route with an empty 500 response, so the picker's first load
        // fails.
        server.route("/local/city_list", req -> new BackendServer.Response(500, "text/plain", new byte[0]));
        try {
            CityPickActivity picker = Robolectric.buildActivity(CityPickActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CityPickActivity.class)).setup().get();
            View cities = picker.findViewById(R.id.indexable_layout);
            // The retry row appears inside the same indexable layout that later holds the cities.
            Await.await(() -> findShownTextContaining(cities, "Try Again") != null);
            // After the failure the progress view is gone, the same signal the first test uses for
            // a finished load.
            assertEquals(View.GONE, picker.findViewById(R.id.progress_view).getVisibility());
            // The normal routes are restored before the tap, so the retry's request gets the real
            // city list.
            new FeedRoutes().register(server);
            View row = findShownTextContaining(cities, "Try Again");
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            assertTrue(row.isShown() && row.isEnabled());
            row.performClick();
            Await.await(() -> findShownText(cities, "Portland") != null);
            // Retrying does not close the picker.
            assertFalse(picker.isFinishing());
        } finally {
            // Restores the normal routes even when an assertion above fails, so the 500 route does
            // not outlive this test.
            new FeedRoutes().register(server);
        }
    }

    /**
     * Scans the home fragment's child fragments for the category "1" feed that has a view. In that
     * feed's list it checks only the rows currently attached for one that holds the Celsius view.
     * It returns null when no such row is laid out yet, which the caller's Await treats as not
     * ready.
     */
    private static View weatherCard(HomeFragment home) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof ArticleRecentFragment && f.getView() != null && "1".equals(((ArticleRecentFragment) f).getCurrentCategory().category)) {
                RecyclerView list = f.getView().findViewById(R.id.feed_recycler_view);
                for (int p = 0; p < list.getChildCount(); p++) {
                    if (list.getChildAt(p).findViewById(R.id.feed_weather_celsius) != null) {
                        return list.getChildAt(p);
                    }
                }
            }
        }
        return null;
    }
}
