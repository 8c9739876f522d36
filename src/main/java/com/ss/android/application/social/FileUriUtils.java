/*
 * Turns a File into a Uri that other apps can open. The static initializer chooses a strategy
 * once, at class load, from the SDK level: below Android N it uses a plain file Uri, and on N and
 * later a content Uri from AppFileProvider, granting read access to each package in
 * installerPackages. Callers go through getUriForFile, which delegates to the chosen factory.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.file.AppFileProvider;

import java.io.File;
import java.io.IOException;

public class FileUriUtils {
    interface UriFactory {
        Uri getUri(final Context context, final File file);
    }

    static UriFactory   uriFactory;
    /**
     * grantPermissions reads this array at each call, so packages placed here before a call
     * receive read access to that call's Uri.
     */
    public static String[] installerPackages = new String[] {"com.google.android.packageinstaller"};

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uriFactory = new LegacyUriFactory();
        } else {
            uriFactory = new Api24UriFactory();
        }
    }

    static class LegacyUriFactory implements UriFactory {
        @Override
        public Uri getUri(final Context context, final File file) {
            if (file == null) {
                return null;
            }
            return Uri.fromFile(file);
        }
    }

    static class Api24UriFactory implements UriFactory {
        @Override
        public Uri getUri(final Context context, final File file) {
            if (context == null || file == null) {
                return null;
            }
            Uri uri = null;
            // A missing file is created empty first. If creation fails, the failure is reported
            // and the provider lookup is still attempted.
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    CrashReporter.logException(new RuntimeException("fail to create file " + file.getAbsolutePath(), e));
                }
            }
            try {
                uri = AppFileProvider.Companion.getUriForFile(context, file);
                grantPermissions(context, uri);
            } catch (Throwable e) {
                Log.e("UriParser", e.toString());
            }
            return uri;
        }

        private static void grantPermissions(final Context context, final Uri uri) {
            if (context == null || uri == null) {
                return;
            }
            // Read permission is granted through the application context for each listed package.
            for (String packageName : installerPackages) {
                context.getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    public static Uri getUriForFile(final Context context, final File file) {
        return uriFactory.getUri(context, file);
    }
}
