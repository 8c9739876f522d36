// Stands in for the downloader SDK's id rule: one download id per url and folder.
package com.ss.android.socialbase.downloader.downloader;

public final class b_2 {
    private b_2() {
    }

    public static int a(String url, String savePath) {
        return (url + "|" + savePath).hashCode() & 0x7fffffff;
    }
}
