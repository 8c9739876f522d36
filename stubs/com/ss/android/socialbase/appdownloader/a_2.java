// Stands in for the app-downloader SDK's file naming: the name, a mark of the url, and ".apk" for APKs.
package com.ss.android.socialbase.appdownloader;

public final class a_2 {
    private a_2() {
    }

    public static String a(String url, String name, String mimeType) {
        String mark = Integer.toHexString(url.hashCode());
        return name + "_" + mark + ("application/vnd.android.package-archive".equals(mimeType) ? ".apk" : "");
    }
}
