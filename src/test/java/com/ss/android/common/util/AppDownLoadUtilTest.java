/*
 * Downloads the newest APK through AppDownLoadUtil from the local backend and checks it is fetched
 * only once. The context holder and network adapter are set before the downloader is built. The
 * first tryDownLoadAndWait returns true, and the resolved file must be 65536 bytes long. A second
 * call returns false without a new download.
 */
package com.ss.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.network.NetworkClient;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

// Waits for the Application loop (AppDownLoadUtil is in it): move to src/test/java when it lands.
@RunWith(RobolectricTestRunner.class)
public class AppDownLoadUtilTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void theNewestApkIsDownloadedIntoTheAppsFolderAndNotFetchedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        AppDownLoadUtil util = new AppDownLoadUtil().initDownloader(app);
        assertTrue(util.tryDownLoadAndWait(app, false, true));
        String path = null;
        // Polls every 50 ms, up to 400 times, about 20 seconds. This is because resolveApkPath
        // gives a path only once the download has produced the file.
        for (int i = 0; i < 400 && path == null; i++) {
            Thread.sleep(50);
            path = AppDownLoadUtil.DownloadHelper.resolveApkPath(app);
        }
        assertNotNull(path);
        assertEquals(65536, new File(path).length());
        assertFalse(util.tryDownLoadAndWait(app, false, true));
    }
}
