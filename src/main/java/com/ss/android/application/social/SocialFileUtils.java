package com.ss.android.application.social;

import android.content.Context;

import java.io.File;

/**
 * Folders of the files that sharing writes: the social folder in the app's external files (the
 * internal files folder when there is no external storage) and its share folder.
 */
public class SocialFileUtils {
    public static File getSocialDir(Context context, boolean create) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "social");
        if (create) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getShareDir(Context context, boolean create) {
        File dir = new File(getSocialDir(context, create), "share");
        if (create) {
            dir.mkdirs();
        }
        return dir;
    }
}
