/*
 * Walks the unblock flow from Settings. Tapping block management must start BlockUserListActivity.
 * Tapping the first blocked user while signed out starts sign-in, and signing in through the
 * second platform button logs in. Returning RESULT_OK to the list page brings up a confirm dialog.
 * Confirming drops the row, so "Spam Account" becomes first, and the backend's blocked list no
 * longer contains id 2001.
 */
package com.ss.android.application.app.block.list;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.mine.MineSettingsNavigator;
import com.ss.android.application.app.mine.SettingActivity;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockUserListActivityTest {

    /**
     * Each call removes and returns one recorded started-activity intent, so calls must follow the
     * order in which activities were started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns "" when the list has no rows or the first row has no name view. The await polls can
     * then keep comparing instead of failing on null while the list loads.
     */
    private static String firstName(RecyclerView list) {
        TextView name = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.block_user_list_user_name);
        return name == null ? "" : name.getText().toString();
    }

    @Test
    public void unblockFromTheSettingsBlockListSignsInConfirmsAndDropsTheRow() throws Exception {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineSettingsNavigator.openSettings(me, "news", null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next()).setup().get();
        settings.findViewById(R.id.block_management_layout).performClick();
        Intent intent = next();
        // Resolving through the package manager checks where the intent lands even if it names no
        // component.
        assertEquals(BlockUserListActivity.class.getName(),
                settings.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        BlockUserListActivity page = Robolectric.buildActivity(BlockUserListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        await(() -> "Noisy Poster".equals(firstName(list)));

        // The row tap starts sign-in from the page, so the intent is read from the page's shadow,
        // not the application's.
        list.getChildAt(0).performClick();
        Intent signInIntent = shadowOf(page).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        // Waits until the session is logged in and the sign-in screen is finishing.
        await(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());
        // Delivers RESULT_OK for the sign-in request back to the page, which lets the unblock go
        // on to its confirm dialog.
        shadowOf(page).receiveResult(signInIntent, Activity.RESULT_OK, null);

        // The dialog's right button confirms the unblock.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn_right).performClick();
        await(() -> "Spam Account".equals(firstName(list)));
        // The server state's "lists.blocked" is read as a list and must no longer contain user id
        // 2001.
        List<?> blocked = (List<?>) BackendServer.start().state.get("lists.blocked");
        assertFalse(blocked.contains(2001L));
    }
}
