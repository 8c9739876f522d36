package com.ss.android.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFileProviderTest {
    // one test: FileProvider caches its roots per authority for the whole sandbox
    @Test
    public void onlyFilesUnderTheManifestsRootsGetContentUris() {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "base.apk");
        assertEquals("content://com.ss.android.article.whatshot.fileprovider/apk/base.apk",
                AppFileProvider.Companion.getUriForFile(app, apk).toString());
        File ugc = new File(AppFilePath.INSTANCE.getMyImage().resolveDir(app), "a.jpg");
        assertEquals("/my_image/a.jpg", AppFileProvider.Companion.getUriForFile(app, ugc).getPath());
        try {
            AppFileProvider.Companion.getUriForFile(app, new File(app.getCacheDir(), "x/y.txt"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
