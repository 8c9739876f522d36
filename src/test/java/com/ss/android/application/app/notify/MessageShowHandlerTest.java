/*
 * Feeds JSON push messages to MessageShowHandler.show and reads back the posted Notification by id
 * from Robolectric's shadow NotificationManager. The tests check which layout each content view
 * uses and the link the content intent opens. setUp starts the backend so image URLs can point at
 * its base URL. show builds a standard message and splices in extra fields, and shown waits until
 * the notification appears.
 */
package com.ss.android.application.app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ss.android.article.pagenewark.navigation.ImageLoaderInitTask;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageShowHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base URL of the started backend, used to build the image and avatar URLs inside messages.
     */
    private String base;

    @Before
    public void setUp() {
        base = BackendServer.start().baseUrl();
        AppContextHolder.init(app);
        ImageLoaderServiceManager.initHook = new ImageLoaderInitTask();
    }

    /**
     * Builds the message by text, so extra must be empty or begin with a comma. For example,
     * ",\"push_style\":1" makes the message end in "cover.png\",\"push_style\":1}".
     */
    private Notification show(int id, String extra) throws InterruptedException {
        return shown(id, "{\"id\":" + id + ",\"title\":\"News\",\"text\":\"Storm <b>warning</b>\","
                + "\"open_url\":\"sslocal://detail?group_id=6001\",\"image_url\":\"" + base + "/image/cover.png\"" + extra + "}");
    }

    /**
     * Runs the main looper every 20 ms for up to 20 seconds until a notification with this id is
     * posted, and returns null on timeout. The lookup uses the id argument, so it must equal the
     * "id" inside the message.
     */
    private Notification shown(int id, String message) throws InterruptedException {
        MessageShowHandler.show(app, message);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(nm).getNotification(id) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void pushMessageBecomesStyledNotificationOpeningItsLink() throws Exception {
        Notification n = show(7, "");
        assertEquals(R.layout.notification_small_style_default, n.contentView.getLayoutId());
        assertNull(n.bigContentView); // no large image asked for
        assertEquals("sslocal://detail?group_id=6001",
                shadowOf(n.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void pushWithoutImagesShowsInTheDefaultStyle() throws Exception {
        // Has no image_url, avatar_url or large-image fields at all, unlike the messages built by
        // show.
        Notification n = shown(10, "{\"id\":10,\"title\":\"News\",\"text\":\"Plain\",\"open_url\":\"sslocal://detail?group_id=1001\"}");
        assertEquals(R.layout.notification_small_style_default, n.contentView.getLayoutId());
    }

    @Test
    public void pushStyleAndLargeImagePickTheirLayouts() throws Exception {
        // push_style 1 with an avatar selects the user-message layouts for both the collapsed and
        // the expanded view. The large_image_url "x" is not a server URL.
        Notification user = show(8, ",\"push_style\":1,\"avatar_url\":\"" + base + "/image/avatar.png\",\"show_large_image\":true,\"large_image_url\":\"x\"");
        assertEquals(R.layout.notification_user_message_style_default, user.contentView.getLayoutId());
        assertEquals(R.layout.notification_user_message_style_large, user.bigContentView.getLayoutId());
        // small_image_large_style 1 selects the large-image layout for the collapsed view, and an
        // expanded view is also set.
        Notification large = show(9, ",\"small_image_large_style\":1,\"show_large_image\":true,\"large_image_url\":\"x\"");
        assertEquals(R.layout.notification_small_style_large_image, large.contentView.getLayoutId());
        assertNotNull(large.bigContentView);
    }
}
