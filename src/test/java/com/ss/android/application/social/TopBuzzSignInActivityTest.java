/*
 * Signs in through TopBuzzSignInActivity against the local backend. Launching from an
 * AccountActivity host must start an intent that resolves to the sign-in screen, which is then
 * built from a copy of that intent. Tapping the second of three platform rows must log in as user
 * 1001 and finish the screen. Returning RESULT_OK to the host must then run the callback passed to
 * launch.
 */
package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TopBuzzSignInActivityTest {
    @Test
    public void aPlatformTapSignsInAndFinishesTheScreen() throws Exception {
        BackendServer.start();
        Activity host = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // A one-element array lets the lambda set the flag, since lambdas can only capture
        // effectively final locals.
        boolean[] finished = {false};
        TopBuzzSignInActivity.launch(host, new EventParamHelper(), "like", () -> finished[0] = true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TopBuzzSignInActivity.class.getName(), host.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(intent)).setup().get();

        ViewGroup platforms = signIn.findViewById(R.id.siginin_vertical_platform_layout);
        assertEquals(3, platforms.getChildCount());
        platforms.getChildAt(1).performClick();
        // The platform login completes asynchronously, so this loop polls for up to 20 seconds,
        // idling the main looper every 20 ms, until the screen is finishing.
        for (long end = System.currentTimeMillis() + 20000;
                !signIn.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Maya Rao", AccountSession.getInstance().getUserName());
        assertEquals(1001, AccountSession.getInstance().getUserId());
        assertTrue(signIn.isFinishing());
        // The callback runs only once the host receives a result for this same intent, so finished
        // is checked after this line.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(finished[0]);
    }
}
