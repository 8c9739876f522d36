/*
 * Turns on forced sign-in through the backend's settings, then asks SignInGuard for sign-in before
 * a favourite. The guard's dialog must show the favourite hint. Signing in through it must allow
 * the action, give user 1001, and then start ModifyProxyActivity.
 */
package com.ss.android.application.community.action;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.core.AccountSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.nativeprofile.proflietab.settings.MeActivity;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.social.ModifyProxyActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInGuardTest {
    @Test
    public void aForcedSignInAsksFirstThenFavouritesAndAsksForAProfile() throws Exception {
        // the server's settings turn forced sign-in on; the app applies them when it fetches them again
        boolean[] started = {false};
        // Waits for the AppCore listener to fire before the settings are changed. The settings are
        // edited and loaded again only after that.
        AppCore.getInstance().addListener(() -> started[0] = true);
        await(() -> started[0]);
        // Edits the backend's settings data in place, so the next settings fetch returns these
        // values.
        JsonObject app = BackendServer.start().data("network").getAsJsonObject("settings").getAsJsonObject("app");
        app.addProperty("is_community_version", true);
        app.addProperty("is_force_signin_when_action", true);
        app.add("show_ugc_task_categories", JsonParser.parseString("[\"0\"]"));
        // join blocks until the new settings are loaded and applied.
        AppCore.getInstance().loadSettings(RuntimeEnvironment.getApplication()).join();
        assertTrue(CommunityConfig.INSTANCE.isForceSignInWhenAction());
        Activity activity = Robolectric.buildActivity(MeActivity.class).setup().get();
        List<String> done = new ArrayList<>();
        // Passes no view; the callback records which outcome came and for which action.
        SignInGuard.requestSignIn("favorite", null, activity, new EventParamHelper(), new CommunityActionCallback() {
            @Override
            public void onActionAllowed(View view, String from) {
                done.add("allowed " + from);
            }

            @Override
            public void onActionDenied(String from) {
                done.add("denied " + from);
            }
        });

        // The guard shows its sign-in dialog first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.favor_sign_in_hint),
                ((TextView) dialog.findViewById(R.id.signin_dialog_label)).getText().toString());
        ((ViewGroup) dialog.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        // The callback comes only after sign-in finishes.
        await(() -> !done.isEmpty());
        assertEquals("[allowed favorite]", done.toString());
        assertEquals(1001, AccountSession.getInstance().getUserId());
        // After the action is allowed, the next started activity is ModifyProxyActivity.
        assertEquals(ModifyProxyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
