/*
 * Checks VideoDownloadHelper's network check and the bound download service against the local
 * backend. setUp grants storage permissions, creates the service and registers its binder for
 * bindService, so checkAndBind gets the real download manager when it binds. The test collects the
 * EventBus events the download posts. awaitLast polls until the last event is no longer an
 * in-progress update. On wifi, a file downloads into the share folder; a missing file posts an
 * exception event and leaves no file; and on mobile data with the prompt on, refusing posts a deny
 * reason and binds nothing.
 */
package com.ss.android.application.article.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.application.social.SocialFileUtils;
import com.ss.android.videoCore.VideoCoreModel;
import com.ss.android.videoCore.event.DownloadDeniedEvent;
import com.ss.android.videoCore.event.DownloadExceptionEvent;
import com.ss.android.videoCore.event.DownloadUpdateProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadHelperTest {
    /**
     * Started once for the whole class and shared by every test.
     */
    private static BackendServer server;
    /**
     * Filled by the EventBus handlers below in arrival order. A deny event stores only its reason.
     */
    private final List<Object> events = new ArrayList<>();
    private VideoDownloadManager manager;
    private Activity activity;
    private ServiceController<VideoDownloadService> service;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @Subscribe
    public void on(DownloadUpdateProgressEvent e) { events.add(e); }

    @Subscribe
    public void on(DownloadExceptionEvent e) { events.add(e); }

    @Subscribe
    public void on(DownloadDeniedEvent e) { events.add(e.reason); }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // PermissionHelper reads this static field, so it is set before any download check runs.
        PermissionHelper.application = app;
        com.ss.android.framework.AppContextHolder.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = Robolectric.buildService(VideoDownloadService.class).create();
        // Any bind to VideoDownloadService now returns this service's binder, so
        // onServiceConnected receives the real DownloadBinder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoDownloadService.class), service.get().onBind(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered last, after the service exists, so only events from this test's run are
        // collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering matters because the next test registers a new instance on the same default
        // bus.
        EventBus.getDefault().unregister(this);
        service.destroy();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type; this is what the
        // helper checks to decide whether to prompt.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * manager is set only if the service actually connects. It stays null when the user declines
     * or the check is still waiting on the prompt.
     */
    private void checkAndBind() {
        VideoDownloadHelper.checkNetworkAndDownload(activity, new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                manager = ((VideoDownloadService.DownloadBinder) binder).getDownloadManager();
            }
            @Override public void onServiceDisconnected(ComponentName name) { }
        });
        // Idling delivers the bind callback or shows the prompt before the caller checks manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object awaitLast() throws InterruptedException {
        // Keeps waiting while there are no events or the newest is a progress update that is still
        // downloading, up to 1000 rounds of 20 ms. It returns the newest event, which may still be
        // an in-progress update if time runs out.
        for (int i = 0; i < 1000 && (events.isEmpty() || events.get(events.size() - 1) instanceof DownloadUpdateProgressEvent
                && ((DownloadUpdateProgressEvent) events.get(events.size() - 1)).isDownloading()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.get(events.size() - 1);
    }

    @Test
    public void onWifiTheBoundServiceDownloadsTheVideoIntoTheShareFolder() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        checkAndBind();
        // The key "v1.mp4" is used both as the saved file name and, without its extension, for the
        // status lookup below.
        manager.startDownload("v1.mp4", server.baseUrl() + "/video/file/bq2_480.mp4", VideoCoreModel.Position.WhatsAppShare, null);

        DownloadUpdateProgressEvent last = (DownloadUpdateProgressEvent) awaitLast();
        // This is the exact body the backend serves for this file. Its 31 characters are the total
        // the final progress event must report.
        String body = "ftypisom bq2 480p sample stream";
        assertEquals("v1.mp4", last.getKey());
        assertEquals(body.length(), last.getTotal());
        assertEquals(body, new String(Files.readAllBytes(new File(SocialFileUtils.getShareDir(activity, false), "v1.mp4").toPath())));
        // The status is looked up by "v1", the key with ".mp4" removed.
        assertEquals(2, VideoDownloadUtils.getDownloadStatus("v1"));
    }

    @Test
    public void aMissingFileIsReportedAndNothingIsKept() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        checkAndBind();
        manager.startDownload("gone.mp4", server.baseUrl() + "/video/file/gone.mp4", VideoCoreModel.Position.WhatsAppShare, null);

        // A missing file ends with an exception event carrying the key, not with a final progress
        // event.
        assertEquals("gone.mp4", ((DownloadExceptionEvent) awaitLast()).key);
        assertFalse(new File(SocialFileUtils.getShareDir(activity, false), "gone.mp4").exists());
        // After the failure, the status for "gone" reads 0.
        assertEquals(0, VideoDownloadUtils.getDownloadStatus("gone"));
    }

    @Test
    public void onMobileDataTheUserIsAskedAndDecliningBindsNothing() {
        // The static flag is set so the helper prompts on a non-wifi network.
        VideoDownloadHelper.sPromptNonWifi = true;
        network(ConnectivityManager.TYPE_MOBILE);
        checkAndBind();
        // Nothing is bound while the prompt is open, because binding waits for the user's answer.
        assertNull(manager);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The left button is the refusal.
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(com.ss.android.article.whatshot.R.id.custom_dialog_btn_left);
        // The refusal is handled through posted work, so the looper is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager);
        // The refusal posts a deny event with this reason, and it is the first and only event
        // collected.
        assertEquals("4g_deny", events.get(0));
        // Declining leaves the prompt setting on, so the next download on mobile data asks again.
        assertTrue(VideoDownloadHelper.sPromptNonWifi);
    }
}
