package com.jalnelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import backend.BackendServer;
import backend.routes.NotifyRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/** The push client the Application starts registers this device's token; what the backend pushes to it shows as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkHelperTest {
    @Test
    public void messagePushedToTheRegisteredTokenShowsAndOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start();
        for (long end = System.currentTimeMillis() + 20000; NotifyRoutes.tokens(server).get(app.getPackageName()) == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
        }
        String token = NotifyRoutes.tokens(server).get(app.getPackageName());
        assertNotNull(token);

        String message = "{\"id\":31,\"title\":\"Breaking\",\"text\":\"Bridge reopens\",\"open_url\":\"sslocal://topbuzz/detail?group_id=1002\","
                + "\"image_url\":\"" + server.baseUrl() + "/image/cover.png\"}";
        // the push console
        try (InputStream in = new URL(server.baseUrl() + "/cloudpush/send?token=" + URLEncoder.encode(token, "UTF-8")
                + "&message=" + URLEncoder.encode(message, "UTF-8")).openStream()) {
            in.readAllBytes();
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 20000; shadowOf(nm).getNotification(31) == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification n = shadowOf(nm).getNotification(31);
        assertNotNull(n);
        assertEquals("Breaking", shadowOf(n).getContentTitle().toString());
        assertEquals("sslocal://topbuzz/detail?group_id=1002", shadowOf(n.contentIntent).getSavedIntent().getDataString());
    }
}
