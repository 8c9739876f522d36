/*
 * Drives the main page under Robolectric against the local backend. A feed card's share button
 * opens BuzzDetailActionDialog, whose buzz_action_dialog_share_apk_layout row either gives way to
 * a backend banner or becomes the invite row. With the invite setting on, that row asks for
 * READ_CONTACTS and uploads the contacts. Each test starts the backend before building the
 * activity and finds the button with cardShareButton. Uploads are read from the list the backend
 * keeps in server.state. Permission answers are delivered by answerContactsPrompt, since
 * Robolectric raises no real prompt.
 */
package com.ss.android.buzz.share;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.AppStart;
import backend.BackendServer;
import backend.routes.BackgroundRoutes;

import com.google.gson.JsonObject;
import com.ss.android.buzz.BuzzSPModel;

import com.ss.android.buzz.browser.BuzzBrowserActivity;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuzzDetailActionDialogTest {
    /** A feed card's share button opens the buzz share panel; its banner comes from the backend and opens its page. */
    @Test
    public void cardShareOpensThePanelWithTheBackendsBanner() throws Exception {
        BackendServer server = BackendServer.start();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        cardShareButton(main).performClick();
        // Draining the main looper lets the dialog finish showing before it is fetched as the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();

        BuzzDetailActionDialog panel = (BuzzDetailActionDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View banner = panel.findViewById(R.id.net_banner_parent);
        // The banner gets its click listener only once the backend's banner data has arrived, so
        // the test polls for it before clicking.
        await(banner::hasOnClickListeners);
        assertEquals(View.GONE, panel.findViewById(R.id.buzz_action_dialog_share_apk_layout).getVisibility());
        banner.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BuzzBrowserActivity.class.getName(), opened.getComponent().getClassName());
        // The browser is opened on the banner's page on this backend, passed in the "bundle_url"
        // extra.
        assertEquals(server.baseUrl() + "/page/hello.html", opened.getStringExtra("bundle_url"));
    }

    /** With the server's invite setting on, the panel's invite row asks for the contacts and, once the user allows, uploads them. */
    @Test
    public void invitingContactsFromThePanelUploadsThem() throws Exception {
        BackendServer server = BackendServer.start();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        // Which row the panel shows depends on the fetched share-dialog setting. The test
        // therefore waits until the preference reads true before opening the panel.
        await(() -> Boolean.TRUE.equals(BuzzSPModel.INSTANCE.getUgShareDialogTitleConfig().getValue().getInviteFriendsEnable()));
        // Serves one fake contact for Phone.CONTENT_URI with a name column and a number column.
        // These come back in the upload as "name" and "phone".
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        contacts.setResults(new Object[][] {{"Ada Lovelace", "+44 20 7946 0000"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);

        cardShareButton(main).performClick();
        BuzzDetailActionDialog panel = (BuzzDetailActionDialog) ShadowDialog.getLatestDialog();
        // the invite row shows until the backend's banner takes its place
        View invite = panel.findViewById(R.id.buzz_action_dialog_share_apk_layout);
        assertEquals("Invite your contacts", ((TextView) panel.findViewById(R.id.buzz_action_dialog_share_apk_hint)).getText().toString());
        assertTrue(invite.isShown() && invite.isEnabled());
        invite.performClick();
        // A grant changes the app's permission state and is then passed to the activity. The
        // invite then reads the contacts through the content resolver set up above.
        answerContactsPrompt(main, PackageManager.PERMISSION_GRANTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());

        // This is the backend's own list, so later uploads show up in the same object that the
        // awaits below poll.
        List<JsonObject> uploads = (List<JsonObject>) server.state.get(BackgroundRoutes.CONTACTS);
        // The upload finishes off the main thread, so the test waits for both the recorded upload
        // and the "invited" toast before reading the body.
        await(() -> !uploads.isEmpty() && main.getString(R.string.buzz_invited).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("floating_window_multi", uploads.get(0).get("position").getAsString());
        JsonObject contact = uploads.get(0).getAsJsonArray("contacts").get(0).getAsJsonObject();
        assertEquals("Ada Lovelace", contact.get("name").getAsString());
        assertEquals("+44 20 7946 0000", contact.get("phone").getAsString());

        // an upload of the last day counts as done: a second invite is told so without sending again
        cardShareButton(main).performClick();
        View again = ShadowDialog.getLatestDialog().findViewById(R.id.buzz_action_dialog_share_apk_layout);
        assertTrue(again.isShown() && again.isEnabled());
        again.performClick();
        // Two toasts in all: the first invite's and this one. The upload count staying at 1 shows
        // no second request was sent.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(main.getString(R.string.buzz_invited), ShadowToast.getTextOfLatestToast());
        assertEquals(1, uploads.size());
    }

    /** When the user refuses the contacts prompt, the invite tells it failed, closes the panel and sends nothing. */
    @Test
    public void refusingTheContactsPromptSendsNothing() throws Exception {
        BackendServer server = BackendServer.start();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        await(() -> Boolean.TRUE.equals(BuzzSPModel.INSTANCE.getUgShareDialogTitleConfig().getValue().getInviteFriendsEnable()));
        cardShareButton(main).performClick();
        BuzzDetailActionDialog panel = (BuzzDetailActionDialog) ShadowDialog.getLatestDialog();
        View invite = panel.findViewById(R.id.buzz_action_dialog_share_apk_layout);
        assertTrue(invite.isShown() && invite.isEnabled());
        invite.performClick();
        assertTrue(panel.isShowing());

        List<?> uploads = (List<?>) server.state.get(BackgroundRoutes.CONTACTS);
        // The count is taken after the click but before the answer, so any upload caused by the
        // refusal would raise it.
        int sent = uploads.size();
        answerContactsPrompt(main, PackageManager.PERMISSION_DENIED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
        assertEquals(main.getString(R.string.buzz_error), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, uploads.size());
    }

    /** Answers the system's contacts prompt that the invite raised, as the user would. */
    private static void answerContactsPrompt(BottomTabMainActivity main, int answer) {
        // Takes the activity's most recent permission request. Checking that it includes
        // READ_CONTACTS ties it to the invite click.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        // Every requested permission gets the same answer. The results array matches
        // requestedPermissions in length and order, as onRequestPermissionsResult expects.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, answer);
        // The app's permission state changes only on a grant, so a later permission check agrees
        // with what the activity was told. On refusal it stays as it was.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /**
     * Finds a visible share button on a feed card. It polls the home page's child fragments for an
     * ArticleRecentFragment that has a view. It then walks the children of that fragment's
     * feed_recycler_view for the first shown cell_info_share_item_opt. The WhatsApp test reuses
     * this method.
     */
    static View cardShareButton(BottomTabMainActivity main) throws InterruptedException {
        HomeFragment home = (HomeFragment) main.getCurrentPage();
        // The one-element array lets the lambda given to await hand the found view back.
        View[] found = new View[1];
        await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                RecyclerView list = f instanceof ArticleRecentFragment && f.getView() != null ? f.getView().findViewById(R.id.feed_recycler_view) : null;
                for (int i = 0; list != null && i < list.getChildCount() && found[0] == null; i++) {
                    View v = list.getChildAt(i).findViewById(R.id.cell_info_share_item_opt);
                    // A missing or hidden button stores null, so the search goes on. A shown one
                    // ends the loop through the found[0] check in its condition.
                    found[0] = v != null && v.isShown() ? v : null;
                }
            }
            return found[0] != null;
        });
        assertTrue(found[0].isShown() && found[0].isEnabled());
        return found[0];
    }
}
