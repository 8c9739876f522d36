/*
 * Opens the main page through AppStart with the backend running and switches the home pager to
 * page 1. It then scans the feed fragments until that channel's list shows a weather card. After
 * checking the card's city and temperature, it taps the temperature and checks the forecast sheet
 * the activity shows.
 */
package com.ss.android.application.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.whatshot.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "World" channel's weather row (backend/feed.json) shows as the weather card; its temperature opens the forecast sheet. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFeedViewHolderTest {
    /**
     * The backend is started once for the class, before the activity reads the feed.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void weatherCardShowsAndOpensForecast() throws Exception {
        Intent next = AppStart.mainPageIntent();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        // The home pager is moved to page 1, the page whose feed is expected to carry the weather
        // row.
        home.viewPager.setCurrentItem(1);
        View card = null;
        // The scan repeats every 50 ms for up to 15 s, draining the main looper each time so feed
        // loads can land.
        for (long end = System.currentTimeMillis() + 15000; card == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // Only fragments with a created view whose current category is "1" are searched.
                if (f instanceof ArticleRecentFragment && f.getView() != null && "1".equals(((ArticleRecentFragment) f).getCurrentCategory().category)) {
                    RecyclerView list = f.getView().findViewById(R.id.feed_recycler_view);
                    for (int p = 0; p < list.getChildCount(); p++) {
                        View v = list.getChildAt(p).findViewById(R.id.feed_weather_celsius);
                        // A child holding the temperature view is the card. A later match replaces
                        // an earlier one, and a pass with no match keeps the card found so far.
                        card = v != null ? list.getChildAt(p) : card;
                    }
                }
            }
        }
        assertNotNull(card);
        assertEquals("Seattle", ((TextView) card.findViewById(R.id.feed_weather_city_name)).getText().toString());
        assertEquals("12°", ((TextView) card.findViewById(R.id.feed_weather_celsius)).getText().toString());

        card.findViewById(R.id.feed_weather_celsius).performClick();
        // The sheet's fragment transaction is posted, so the looper is drained before looking it
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        WeatherFeedDialogFragment sheet = (WeatherFeedDialogFragment) main.getSupportFragmentManager().findFragmentByTag("WeatherDialogFragment");
        assertNotNull(sheet);
        RecyclerView forecast = sheet.getView().findViewById(R.id.weather_feed_dialog_recycler_view);
        // The forecast list must hold three rows from the backend's data.
        assertEquals(3, forecast.getAdapter().getItemCount());
    }
}
