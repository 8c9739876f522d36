package com.ss.android.application.app.mainpage;

import static backend.Await.await;
import static backend.Views.findShownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import backend.AppStart;
import backend.BackendServer;
import backend.routes.NotifyRoutes;

import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.article.subscribe.SubscribeCategoryListActivity;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/** The main page opens what the intents it is handed name: a tab, a message's link, a tapped push's article. */
@RunWith(RobolectricTestRunner.class)
public class BottomTabMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Whether the main page shows the page of that tab, its bar's tab selected. */
    private static boolean shows(BottomTabMainActivity main, int tabId) {
        BaseMainPageFragment page = main.getCurrentPage();
        return main.getTabManager().getCurrentTabId() == tabId && page != null && page.getView() != null && page.getView().isShown()
                && main.getTabManager().getTabByPosition(tabId).getTabView().findViewById(R.id.bottom_tab_icon).isSelected();
    }

    @Test
    public void theTabAnIntentNamesOpens() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        ActivityController<BottomTabMainActivity> running = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup();
        BottomTabMainActivity main = running.get();
        assertTrue(shows(main, 0));

        // the upload notification's tap opens the me tab of the running main page
        UgcManager.getInstance().getNotificationIntentFactory().createPendingIntent(app).send();
        running.newIntent(shadowOf(app).getNextStartedActivity());
        await(() -> shows(main, 3));

        // a message link from the home tab: the me tab, then the message's article
        View home = main.getTabManager().getTabByPosition(0).getTabView();
        assertTrue(home.isShown() && home.isEnabled());
        home.performClick();
        assertTrue(SchemeRouter.getInstance().openScheme(main, "sslocal://message_detail?group_id=6001&item_id=6001", (EventParamHelper) null));
        running.newIntent(shadowOf(main).getNextStartedActivity());
        await(() -> shows(main, 3));
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(6001L, article.getLongExtra("group_id", 0));

        // with the follows loaded (the follow tab), the follow sources' page opened by its link: start reading opens a
        // new main page on the follow tab
        View followTab = main.getTabManager().getTabByPosition(2).getTabView();
        assertTrue(followTab.isShown() && followTab.isEnabled());
        followTab.performClick();
        await(() -> FollowManager.getInstance().getFollowCount() > 0);
        assertTrue(SchemeRouter.getInstance().openScheme(main, "sslocal://explore", (EventParamHelper) null));
        SubscribeCategoryListActivity sources = Robolectric.buildActivity(SubscribeCategoryListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View startReading = sources.findViewById(R.id.subscribe_list_start_reading);
        await(startReading::isShown);
        assertTrue(startReading.isEnabled());
        startReading.performClick();
        // (a page alone in its task, as here, also starts the launcher as it finishes)
        Intent reading = shadowOf(sources).getNextStartedActivity();
        while (!BottomTabMainActivity.class.getName().equals(reading.getComponent().getClassName())) {
            reading = shadowOf(sources).getNextStartedActivity();
        }
        BottomTabMainActivity follow = Robolectric.buildActivity(BottomTabMainActivity.class, reading).setup().get();
        await(() -> shows(follow, 2));
    }

    @Test
    public void aPageOpenedOnANamedTabComesBackOnTheHomeTabTappedWhenTheSystemRecreatesIt() throws Exception {
        BackendServer.start();
        AppStart.bindUploadService();
        UgcManager.getInstance().getNotificationIntentFactory().createPendingIntent(app).send();
        ActivityController<BottomTabMainActivity> page = Robolectric.buildActivity(BottomTabMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        await(() -> shows(page.get(), 3));
        View home = page.get().getTabManager().getTabByPosition(0).getTabView();
        assertTrue(home.isShown() && home.isEnabled());
        home.performClick();

        // a rotation: the system recreates the page from its saved state and the same intent
        page.recreate();
        await(() -> shows(page.get(), 0));
    }

    @Test
    public void aPushTappedOnAColdStartOpensItsArticleAndBackReturnsToTheMainPage() throws Exception {
        // no page of the app runs: the push client the Application starts registers the token, the server pushes
        BackendServer server = BackendServer.start();
        await(() -> NotifyRoutes.tokens(server).get(app.getPackageName()) != null);
        String message = "{\"id\":51,\"title\":\"Park news\",\"text\":\"River park opens\",\"open_url\":\"sslocal://detail?group_id=6001&item_id=6001\"}";
        try (InputStream in = new URL(server.baseUrl() + "/cloudpush/send?token=" + URLEncoder.encode(NotifyRoutes.tokens(server).get(app.getPackageName()), "UTF-8")
                + "&message=" + URLEncoder.encode(message, "UTF-8")).openStream()) {
            in.readAllBytes();
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(51) != null);
        Notification push = shadowOf(nm).getNotification(51);

        // the tap: the only page alive hands the article to the main page, which opens it
        push.contentIntent.send();
        Robolectric.buildActivity(AdsAppActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BottomTabMainActivity.class.getName(), next.getComponent().getClassName());
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, next).setup().get();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<NewDetailActivity> article = Robolectric.buildActivity(NewDetailActivity.class, detail).setup();
        await(() -> findShownText(article.get().getWindow().getDecorView(), "River park opens to the public") != null);

        // back leaves the article for the main page under it
        article.get().onBackPressed();
        assertTrue(article.get().isFinishing());
        article.pause().stop().destroy();
        assertFalse(main.isFinishing());
        assertTrue(main.getBottomTabLayout().isShown());
    }

    /**
     * The switch the tip over the me tab makes on its tap (MainPageInit.switchToTab; the tip shows only for counts the app
     * has not handed on yet, so not after another test): the me tab in place of the home tab; a tap on the home tab then
     * brings it back.
     */
    @Test
    public void theTipsSwitchToTheMeTabReplacesTheHomeTabAndTheHomeTabTakesTheUserBack() throws Exception {
        BackendServer.start();
        ActivityController<BottomTabMainActivity> running = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup();
        BottomTabMainActivity main = running.get();
        assertTrue(shows(main, 0));
        com.ss.android.application.app.mainpage.init.MainPageInit.switchToTab(main, 3);
        await(() -> shows(main, 3));
        BaseMainPageFragment home = main.getTabManager().getPageForTab(main.getTabManager().getTabByPosition(0));
        assertFalse(home.getView().isShown());
        assertFalse(main.getTabManager().getTabByPosition(0).getTabView().findViewById(R.id.bottom_tab_icon).isSelected());

        View homeTab = main.getTabManager().getTabByPosition(0).getTabView();
        assertTrue(homeTab.isShown() && homeTab.isEnabled());
        homeTab.performClick();
        await(() -> shows(main, 0));
        running.pause().stop().destroy(); // no main page left alive for the next test
    }
}
