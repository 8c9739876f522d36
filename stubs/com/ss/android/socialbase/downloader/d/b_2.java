// Stands in for the downloader SDK's file check: whether a finished download's file is still there.
package com.ss.android.socialbase.downloader.d;

import java.io.File;

public final class b_2 {
    private b_2() {
    }

    public static boolean a(String savePath, String name, boolean checkSize) {
        File f = new File(savePath, name);
        return f.isFile() && f.length() > 0;
    }
}
