/*
 * Checks the WhatsApp branch of the share panel's apk row. The test first registers a WhatsApp
 * package with an activity that takes a text SEND. It then edits the backend's data to turn
 * invites off and drop the banner, and reloads settings before building the main page. Clicking
 * the row starts ShareProxyActivity. Setting that activity up from the captured intent is what
 * starts the SEND aimed at WhatsApp with the APK as its stream.
 */
package com.ss.android.buzz.share;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The share panel's WhatsApp row; in a process of its own, as it changes the server's settings and banners. */
@RunWith(RobolectricTestRunner.class)
public class BuzzDetailActionDialogWhatsAppTest {
    /** With invites off, no banner and WhatsApp installed, the panel's WhatsApp row hands WhatsApp the app's APK. */
    @Test
    public void whatsAppRowSendsTheAppToWhatsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.versionName = "2.24.1";
        // Both the package and a picker activity with a text SEND filter are registered, so
        // WhatsApp looks installed and able to receive a share.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, send);
        // the server's settings turn invites off and it has no banner; the app applies them when it fetches them again
        BackendServer server = BackendServer.start();
        boolean[] started = {false};
        // Waiting for the AppCore listener puts the edits below after AppCore has started. That
        // leaves the explicit reload as what brings them into the app.
        AppCore.getInstance().addListener(() -> started[0] = true);
        await(() -> started[0]);
        server.data("network").getAsJsonObject("settings").getAsJsonObject("app")
                .getAsJsonObject("share_dialog_title_config").addProperty("invite_friend_enable", false);
        server.data("share").getAsJsonArray("banners").remove(0);
        // join blocks until the reload is done, so the activity built next already sees invites
        // off and no banner.
        AppCore.getInstance().loadSettings(app).join();

        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        BuzzDetailActionDialogTest.cardShareButton(main).performClick();
        BuzzDetailActionDialog panel = (BuzzDetailActionDialog) ShadowDialog.getLatestDialog();
        View row = panel.findViewById(R.id.buzz_action_dialog_share_apk_layout);
        // With invites off, the same row carries the WhatsApp hint instead of the invite hint.
        assertEquals("Share News to WhatsApp", ((TextView) panel.findViewById(R.id.buzz_action_dialog_share_apk_hint)).getText().toString());
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();

        // the app's package comes from the server first, then goes to the share
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareProxyActivity.class.getName(), proxy.getComponent().getClassName());
        // Setting up the proxy activity from the captured intent makes it start the share, which
        // becomes the next started activity.
        Robolectric.buildActivity(ShareProxyActivity.class, proxy).setup();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri apk = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the last path segment of the stream URI is checked, not its authority.
        assertEquals("News.apk", apk.getLastPathSegment());
    }
}
