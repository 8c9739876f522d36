package com.ss.android.application.app.core;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.article.pagenewark.activity.SplashActivity;
import com.ss.android.article.ugc.upload.service.UgcUploadService;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.routes.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    @Test
    public void aSessionTheBackendCallsExpiredSignsOutWhenTheMainPageResumes() throws Exception {
        BackendServer server = BackendServer.start();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), UgcUploadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), UgcUploadService.class),
                Robolectric.buildService(UgcUploadService.class, bind).create().get().onBind(bind));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        ActivityController<BottomTabMainActivity> page = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup();
        page.get().getTabManager().getTabByPosition(3).getTabView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) page.get().findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        AccountSession session = AccountSession.getInstance();
        await(() -> session.getUserId() == 1001);
        assertEquals(1001, session.getUserId());

        server.state.remove(AccountRoutes.SESSION);
        page.pause().resume();
        await(() -> !session.isLoggedIn());
        assertFalse(session.isLoggedIn());
        assertEquals(0, session.getUserId());
    }
}
