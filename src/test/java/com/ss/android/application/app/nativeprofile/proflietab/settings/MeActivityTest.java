package com.ss.android.application.app.nativeprofile.proflietab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMeListShowsItsRowsAndLikedOpensItsScreen() throws Exception {
        MeActivity me = Robolectric.buildActivity(MeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = me.findViewById(R.id.recycler_view);
        View liked = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), me.getString(R.string.bottom_tab_me_liked))) {
                liked = rows.getChildAt(i);
            }
        }
        assertTrue(shows(rows, me.getString(R.string.bottom_tab_me_history)));
        assertTrue(shows(rows, me.getString(R.string.bottom_tab_me_settings)));
        liked.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("com.ss.android.application.article.liked.LikedActivity",
                shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }
}
