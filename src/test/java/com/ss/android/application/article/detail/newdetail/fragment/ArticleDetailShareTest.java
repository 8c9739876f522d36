/*
 * Opens an article detail page through its detail link, taps the toolbar's share button and works
 * the share sheet that opens. Tests read the sheet's items through its data list and find each
 * item's view by row and column. They then tap an item and follow the share proxy page to the
 * intent it finally starts. WhatsApp is made to look installed by registering a package, a send
 * activity with its data types, storage permissions and a bindable download service. That adds
 * WhatsApp items to the sheet and lets a video be downloaded and handed on as a file.
 */
package com.ss.android.application.article.detail.newdetail.fragment;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.ss.android.application.app.schema.SchemeRouter;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.share.ActionDialogBase;
import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.application.article.share.ShareProxyActivityTest;
import com.ss.android.application.article.share.VideoDownloadProgressDialog;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.video.VideoDownloadService;
import com.ss.android.application.social.SocialFileUtils;
import com.ss.android.article.whatshot.R;
import com.ss.android.detailaction.ActionData;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailShareTest {
    /** The detail toolbar's share opens the sheet; its Twitter item shares the article's title with the backend's short link of its share URL. */
    @Test
    public void toolbarShareSendsTitleAndShortLink() throws Exception {
        // Item 1 on article 6003; the intent returned is the one the share proxy page started.
        Intent share = shareThrough(6003, 1);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must hold the title and a short link served from the backend's own base
        // URL.
        assertTrue(text, text.contains("Harbour fireworks light up the night")
                && text.contains(BackendServer.start().baseUrl() + "/sl/"));
        // The backend's short-link table must map some link to a target starting with the
        // article's share URL for group 6003.
        assertTrue(((Map<?, ?>) BackendServer.start().state.get("short_links")).values().stream()
                .anyMatch(v -> v.toString().startsWith("https://news.example/s/6003")));
    }

    /** Each sheet item shows a label saying what it does over an icon of its own; item 9, which saves the article, says "Save". */
    @Test
    public void sheetItemsShowTheirLabelAndIcon() throws Exception {
        ActionDialogBase sheet = openSheet(6001);
        List<String> labels = new ArrayList<>();
        Set<Integer> icons = new HashSet<>();
        // Walks every row and item of the sheet; itemView also asserts that each item's view is
        // shown and enabled.
        for (List<? extends ActionItem> row : sheet.getDataList()) {
            for (ActionItem item : row) {
                View view = itemView(sheet, item.data.getActionId());
                TextView label = view.findViewById(R.id.text);
                View icon = view.findViewById(R.id.icon);
                assertTrue(label.isShown() && icon.isShown());
                assertNotNull(icon.getBackground());
                labels.add(label.getText().toString());
                // Icons are counted by the item's background resource id, so two items sharing an
                // icon would make the set smaller.
                icons.add(item.backgroundRes);
            }
        }
        // (a used channel moves to the front, so the order may vary)
        assertEquals(new HashSet<>(Arrays.asList("Facebook", "Twitter", "More apps", "Save", "Copy link", "Not interested", "Report")),
                new HashSet<>(labels));
        // Seven distinct icon resources for the seven labels, so no two items share an icon.
        assertEquals(7, icons.size());
        assertEquals("Save", ((TextView) itemView(sheet, 9).findViewById(R.id.text)).getText().toString());
    }

    /** With WhatsApp installed the sheet offers its items first (WhatsApp, WhatsApp Status, the app's APK), each with its label and an icon of its own; without it they stay out (above). */
    @Test
    public void sheetOffersWhatsAppItemsWhenWhatsAppIsInstalled() throws Exception {
        installWhatsApp();
        ActionDialogBase sheet = openSheet(6001);
        List<String> labels = new ArrayList<>();
        Set<Integer> icons = new HashSet<>();
        // With WhatsApp installed, its three items fill the first three places of the first row.
        for (ActionItem item : sheet.getDataList().get(0).subList(0, 3)) {
            labels.add(((TextView) itemView(sheet, item.data.getActionId()).findViewById(R.id.text)).getText().toString());
            icons.add(item.backgroundRes);
        }
        assertEquals(Arrays.asList("WhatsApp", "WhatsApp Status", "Send app"), labels);
        assertEquals(3, icons.size());
        // the large image page's share buttons leave the APK item out by its channel name
        List<Integer> largeImage = new ArrayList<>();
        // Filters the share actions with params built from no article and the channel names given;
        // the result must keep action 3 and drop action 31.
        for (ActionData action : ShareProvider.getInstance().getFilteredActions(Article.buildShareParams((Article) null, "facebook_story", "whatsapp_apk", "xender"))) {
            largeImage.add(action.getActionId());
        }
        assertTrue(largeImage.toString(), largeImage.contains(3) && !largeImage.contains(31));
    }

    /** A video shared to WhatsApp is downloaded from the backend with its progress dialog and handed to WhatsApp as the file. */
    @Test
    public void videoToWhatsAppIsDownloadedAndHandedOnAsItsFile() throws Exception {
        installWhatsApp();
        Intent share = shareThrough(6003, 3);
        // The download showed its progress dialog, which is closed again by the time the share
        // intent is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoDownloadProgressDialog);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        // The video goes as a stream named after the video id, and the file saved in the share
        // directory holds exactly the backend's content for that video.
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("v0300fb40000ck9.mp4", file.getLastPathSegment());
        File saved = new File(SocialFileUtils.getShareDir(RuntimeEnvironment.getApplication(), false), "v0300fb40000ck9.mp4");
        assertEquals(BackendServer.start().data("video").getAsJsonObject("files").get("ck9_720.mp4").getAsString(),
                new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    /** Without a network the video goes to WhatsApp as its title and link. */
    @Test
    public void videoToWhatsAppWithoutNetworkGoesAsText() throws Exception {
        installWhatsApp();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no network, so the share
        // goes as text without a stream.
        shadowOf(network).setActiveNetworkInfo(null);
        Intent share = shareThrough(6003, 3);
        assertEquals("text/*", share.getType());
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Harbour fireworks light up the night"));
    }

    /** WhatsApp as installed: it takes shared text and files, storage may be written, the download service binds. */
    private static void installWhatsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering the package makes a lookup of com.whatsapp find it installed.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/*");
        send.addDataType("image/*");
        send.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        // The contact picker accepts ACTION_SEND for text, images and video, so share intents
        // aimed at WhatsApp resolve to it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, send);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceController<VideoDownloadService> service = Robolectric.buildService(VideoDownloadService.class).create();
        // Registers the created service's binder, so that binding to the download service in this
        // test hands back that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoDownloadService.class), service.get().onBind(null));
    }

    /** Taps the article's sheet's item and gives what the share page hands on. */
    private static Intent shareThrough(long groupId, int actionId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taps the item, then checks that the page started the share proxy activity.
        tap(openSheet(groupId), actionId);
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareProxyActivity.class.getName(), proxy.getComponent().getClassName());
        // Setting up the proxy page lets it carry out the share; awaitStarted then gives the
        // intent started after it.
        Robolectric.buildActivity(ShareProxyActivity.class, proxy).setup();
        return ShareProxyActivityTest.awaitStarted(app);
    }

    private static ActionDialogBase openSheet(long groupId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The router must report that it handled the detail link; the same group id is used as the
        // item id.
        assertTrue(SchemeRouter.getInstance().openScheme(app, "sslocal://detail?group_id=" + groupId + "&item_id=" + groupId, (EventParamHelper) null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, opened).setup().get();
        // The toolbar appears only after loading, so the share button is waited for before its
        // tap.
        await(() -> activity.findViewById(R.id.detail_toolbar) != null && activity.findViewById(R.id.action_share).isShown());
        assertTrue(activity.findViewById(R.id.action_share).isEnabled());
        activity.findViewById(R.id.action_share).performClick();
        // Idling the main looper lets the tap's dialog show, so the latest dialog is the sheet.
        ShadowLooper.idleMainLooper();
        return (ActionDialogBase) ShadowDialog.getLatestDialog();
    }

    /** Taps the sheet's item with that action id, a moment after the last tap, and lets a moment pass. */
    private static void tap(ActionDialogBase sheet, int actionId) {
        // The looper's clock moves a second on each side of the tap, so queued work from earlier
        // taps and from this one runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        itemView(sheet, actionId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shown, enabled view of the sheet's item with that action id. */
    private static View itemView(ActionDialogBase sheet, int actionId) {
        List<? extends List<? extends ActionItem>> rows = sheet.getDataList();
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).size(); c++) {
                if (rows.get(r).get(c).data.getActionId() == actionId) {
                    // Row r of the data is the r-th child of the sheet's list, and item c is the
                    // c-th child of that row's own list. So every row and item must already be
                    // laid out as a child.
                    View view = ((RecyclerView) sheet.getRecyclerView().getChildAt(r)).getChildAt(c);
                    assertTrue(view.isShown() && view.isEnabled());
                    return view;
                }
            }
        }
        // Fails the test when no item on the sheet has that action id.
        throw new AssertionError("no item " + actionId);
    }
}
