/*
 * Blocks user 2003 from their profile while signed out. The block event sends the reader to sign
 * in, the sign-in result is handed back to the profile, and a confirm dialog follows. The test
 * waits until the backend's blocked list has 2003 and the block list page shows the user.
 */
package com.ss.android.application.community.blockuser;

import static backend.Await.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.application.app.block.list.BlockUserListActivity;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.app.nativeprofile.event.BlockUserActionEvent;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockUserPresenterTest {
    @Test
    public void blockFromAProfileSignsInConfirmsAndTheUserShowsInTheBlockList() throws Exception {
        AppStart.bindUploadService();
        // Opened from the application context, so the launch intent is read from the application's
        // shadow.
        ProfileEntryLauncher.getInstance().openProfileByUser(RuntimeEnvironment.getApplication(), 2003, "", "Ana",
                "avatar", "feed", new EventParamHelper());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NativeProfileActivity profile = Robolectric.buildActivity(NativeProfileActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.profile_name);
        // The profile counts as loaded once its name text is set.
        await(() -> name.length() > 0);

        // Posts the block request for user 2003 on the default EventBus while nobody is signed in,
        // so the profile starts the sign-in page.
        EventBus.getDefault().post(new BlockUserActionEvent(2003, true));
        Intent signInIntent = shadowOf(profile).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        await(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());
        // Robolectric does not deliver results on its own, so RESULT_OK is handed to the profile
        // as if sign-in had returned.
        shadowOf(profile).receiveResult(signInIntent, Activity.RESULT_OK, null);
        // The right-hand button of the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn_right).performClick();
        // The backend stores blocked ids as Long values, hence 2003L.
        await(() -> ((List<?>) BackendServer.start().state.get("lists.blocked")).contains(2003L));

        // Opens the block list page and takes its RecyclerView.
        RecyclerView list = Robolectric.buildActivity(BlockUserListActivity.class).setup().get().findViewById(R.id.recycler_view);
        // until the page arrives, the first row may be one without a name (the loading row)
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.block_user_list_user_name) != null
                && "Ana Costa".equals(((TextView) list.getChildAt(0)
                .findViewById(R.id.block_user_list_user_name)).getText().toString()));
    }
}
