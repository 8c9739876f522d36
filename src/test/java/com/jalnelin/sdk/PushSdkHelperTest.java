/*
 * Tests the path from push registration to a shown notification. Starting the main page registers
 * the device token with BackendServer. The push helper then asks the backend's cloudpush route to
 * queue a message for that token, and the tests check that the message shows as a notification
 * whose tap opens the linked article. A second test turns the push switch off in Settings and
 * checks that a message pushed meanwhile is drained from the backend but never shown, while one
 * pushed after switching back on does show.
 */
package com.jalnelin.sdk;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import backend.AppStart;
import backend.BackendServer;
import backend.routes.NotifyRoutes;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mine.MineSettingsNavigator;
import com.ss.android.application.app.mine.SettingActivity;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/** The push client the Application starts registers this device's token; what the backend pushes to it shows as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Runs once per test instance, so every test starts BackendServer before its body.
     */
    private final BackendServer server = BackendServer.start();

    /** The push console: queues a message for this device's registered token; returns the token. */
    private String push(int id, String title) throws Exception {
        // The backend queues messages per token, so the helper waits until this package has a
        // registered token before pushing.
        await(() -> NotifyRoutes.tokens(server).get(app.getPackageName()) != null);
        String token = NotifyRoutes.tokens(server).get(app.getPackageName());
        // The title is concatenated into the JSON unescaped, so callers pass plain words. The id
        // doubles as the notification id the tests look up, and open_url points at article 6001.
        String message = "{\"id\":" + id + ",\"title\":\"" + title + "\",\"text\":\"Bridge reopens\",\"open_url\":\"sslocal://detail?group_id=6001\","
                + "\"image_url\":\"" + server.baseUrl() + "/image/cover.png\"}";
        // Both the token and the JSON go URL-encoded in a GET to /cloudpush/send. Reading the
        // whole body makes sure the backend has handled the request before the token is returned.
        try (InputStream in = new URL(server.baseUrl() + "/cloudpush/send?token=" + URLEncoder.encode(token, "UTF-8")
                + "&message=" + URLEncoder.encode(message, "UTF-8")).openStream()) {
            in.readAllBytes();
        }
        return token;
    }

    @Test
    public void messagePushedToTheRegisteredTokenShowsAndItsTapOpensTheArticle() throws Exception {
        Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup();
        push(31, "Breaking");
        await(() -> shadowOf(nm).getNotification(31) != null);
        Notification n = shadowOf(nm).getNotification(31);
        assertEquals("Breaking", shadowOf(n).getContentTitle().toString());

        // Each getNextStartedActivity call removes one recorded intent, so this empty loop drains
        // intents left by the main page's start. After it, the next intent read is the tap's.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Sending the notification's content intent records the started activity on the
        // application shadow.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(AdsAppActivity.class.getName(), tap.getComponent().getClassName());
        // Building AdsAppActivity with the tap intent makes it start the detail screen for the
        // message's open_url. The await then checks that the article loaded is group 6001.
        Robolectric.buildActivity(AdsAppActivity.class, tap).setup();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewDetailActivity page = Robolectric.buildActivity(NewDetailActivity.class, detail).setup().get();
        await(() -> page.getCurrentArticle() != null && page.getCurrentArticle().mGroupId == 6001L);
    }

    @Test
    public void settingsPushSwitchOffKeepsPushesFromShowing() throws Exception {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineSettingsNavigator.openSettings(me, "news", null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The notify row must be shown and enabled before it is clicked, and the click switches
        // pushes off.
        View row = settings.findViewById(R.id.notify);
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();

        String token = push(41, "Muted");
        // Returns once the backend no longer holds a queue for the token, meaning the device has
        // fetched the muted message. The final assertion shows it was never displayed.
        await(() -> !NotifyRoutes.queues(server).containsKey(token));
        row.performClick();
        // After switching back on, message 42 must appear. This shows delivery still works, so the
        // missing 41 comes from the switch.
        push(42, "Allowed");
        await(() -> shadowOf(nm).getNotification(42) != null);
        assertNull(shadowOf(nm).getNotification(41));
    }
}
