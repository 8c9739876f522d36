package com.ss.android.application.article.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.ss.android.application.app.state.CategoryEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The city picker the local channel's tip opens: the backend's cities, and a tap sets the local channel's city. */
@RunWith(RobolectricTestRunner.class)
public class CityPickActivityTest {
    private final List<CategoryEvent> picked = new ArrayList<>();

    @Subscribe
    public void onCategory(CategoryEvent event) {
        picked.add(event);
    }

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void pickingACitySetsTheLocalChannel() throws Exception {
        // what the local channel's tip button starts
        CityPickActivity picker = Robolectric.buildActivity(CityPickActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityPickActivity.class)).setup().get();
        View portland = null;
        for (long end = System.currentTimeMillis() + 15000; portland == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            portland = find(picker.getWindow().getDecorView(), "Portland");
        }
        assertNotNull(find(picker.getWindow().getDecorView(), "Seattle"));
        assertNotNull(portland);

        EventBus.getDefault().register(this);
        try {
            View row = portland;
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // the local channel (222 in backend/feed.json) now asks for Portland's news; the picker closes
        assertEquals(1, picked.size());
        assertEquals("222", picked.get(0).category.category);
        assertEquals("Portland", picked.get(0).category.category_parameter);
        assertTrue(picker.isFinishing());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
