/*
 * Sends an install-referrer broadcast to the app itself and checks two effects. The URL-encoded
 * deep link in af_dp opens its screen, and the af_sub2, af_sub3 and af_sub5 values end up in the
 * inviter preferences.
 */
package com.ss.android.application.app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.android.application.app.search.view.SearchActivity;
import com.ss.android.buzz.invite.InviterPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallBroadcastReceiverTest {
    @Test
    public void referrerOpensItsLinkAndKeepsTheInviter() {
        Application app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "af_dp=sslocal%3A%2F%2Fsearch%3Fquery%3Dmonsoon&af_sub2=77&af_sub3=tok3&af_sub5=m5");
        app.sendBroadcast(referrer);
        // Broadcasts are delivered through the main looper, so idling it runs the receiver before
        // the asserts.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("monsoon", started.getStringExtra("search_query_keyword"));
        assertEquals("77", InviterPrefs.INSTANCE.getInviterUserIdPref().getValue());
        assertEquals("tok3", InviterPrefs.INSTANCE.getInviteTokenPref().getValue());
        assertEquals("m5", InviterPrefs.INSTANCE.getUserMobileIdPref().getValue());
    }
}
