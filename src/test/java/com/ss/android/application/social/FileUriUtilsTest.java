/*
 * Checks FileUriUtils.getUriForFile against the app's FileProvider roots. A file in the files
 * directory maps to the apk root and is created if it is missing. A file in the my_image directory
 * keeps its name under /my_image. A cache file, which lies outside every root, yields null.
 */
package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.utils.file.AppFilePath;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUriUtilsTest {
    // one test: FileProvider caches its roots per authority for the whole sandbox
    @Test
    public void sharedFilesGetProviderUrisOnlyUnderTheManifestsRoots() {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "share.apk");
        assertEquals("content://com.ss.android.article.whatshot.fileprovider/apk/share.apk",
                FileUriUtils.getUriForFile(app, apk).toString());
        // a missing file is created first
        assertTrue(apk.exists());
        File image = new File(AppFilePath.INSTANCE.getMyImage().resolveDir(app), "a.jpg");
        assertEquals("/my_image/a.jpg", FileUriUtils.getUriForFile(app, image).getPath());
        // The cache directory lies under no configured root, so null is returned for this file.
        assertNull(FileUriUtils.getUriForFile(app, new File(app.getCacheDir(), "y.txt")));
    }
}
