package com.ss.android.application.app.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.application.app.core.init.StartupState;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Back on the main page: the first press shows the hint, a second one soon after leaves (once its first screen drew). */
@RunWith(RobolectricTestRunner.class)
public class MainPageBackTest {
    @Test
    public void firstBackShowsTheHintAndTheSecondLeaves() {
        // the intent the splash builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageInit.mainPageActivity);
        Activity main = Robolectric.buildActivity(MainPageInit.mainPageActivity, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(StartupState.getInstance().fullyDrawnPending); // the first screen drawn is reported

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.back_pressed_continuous_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
