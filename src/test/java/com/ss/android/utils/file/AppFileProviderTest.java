package com.ss.android.utils.file;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFileProviderTest {
    @Test
    public void filesUnderTheRegisteredRootsGetContentUris() {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "base.apk");
        assertEquals("content://com.ss.android.article.whatshot.fileprovider/apk/base.apk",
                AppFileProvider.Companion.getUriForFile(app, apk).toString());
        File cached = new File(AppFilePath.INSTANCE.getImages().resolveDir(app), "a.jpg");
        assertEquals("/images/a.jpg", AppFileProvider.Companion.getUriForFile(app, cached).getPath());
    }

    @Test(expected = IllegalArgumentException.class)
    public void fileOutsideTheRootsIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        AppFileProvider.Companion.getUriForFile(app, new File(app.getCacheDir(), "x/y.txt"));
    }
}
