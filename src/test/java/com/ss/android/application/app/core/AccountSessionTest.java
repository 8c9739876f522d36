/*
 * Signs in from the main page's sign-in tab and waits for the session to become user 1001. It then
 * deletes the backend's session entry and pauses and resumes the page. The session must then end,
 * with isLoggedIn false and user id 0.
 */
package com.ss.android.application.app.core;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.AppStart;
import backend.BackendServer;
import backend.routes.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    @Test
    public void aSessionTheBackendCallsExpiredSignsOutWhenTheMainPageResumes() throws Exception {
        BackendServer server = BackendServer.start();
        AppStart.bindUploadService();
        Intent next = AppStart.mainPageIntent();
        ActivityController<BottomTabMainActivity> page = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup();
        // Tab position 3, the fourth tab, is the one whose content holds the sign-in platform
        // layout clicked below.
        page.get().getTabManager().getTabByPosition(3).getTabView().performClick();
        // Draining the main looper lets the tab's content appear before the layout is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) page.get().findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        AccountSession session = AccountSession.getInstance();
        await(() -> session.getUserId() == 1001);
        assertEquals(1001, session.getUserId());

        // Removing the SESSION entry makes the backend treat the session as expired.
        server.state.remove(AccountRoutes.SESSION);
        // The pause and resume alone is what triggers the session to be checked again.
        page.pause().resume();
        await(() -> !session.isLoggedIn());
        assertFalse(session.isLoggedIn());
        assertEquals(0, session.getUserId());
    }
}
