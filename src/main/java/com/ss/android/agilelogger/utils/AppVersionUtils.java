/*
 * Static helpers that read the app's own version code and parse a trailing numeric index from a
 * file name, each returning 0 when the lookup or parse fails.
 */
package com.ss.android.agilelogger.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtils {

    /**
     * 获取versionCode
     */
    public static int getVersionCode(Context context) {

        int versionCode = 0;
        try {

            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 从文件名中解析文件下标
     */
    public static int parseFileIndex(String fileName) {

        int dotIndex = fileName.lastIndexOf(".");

        String baseName = "";
        if (dotIndex != -1) {

            baseName = fileName.substring(0, dotIndex);
        }

        // Example: "log_3.txt" gives base "log_3", parts ["log","3"] and index 3, while a name
        // with no dot gives base "", whose single empty part fails parsing and yields 0.
        String[] parts = baseName.split("_");

        String suffix;
        if (parts.length > 0) {

            suffix = parts[parts.length - 1];

        } else {

            suffix = "0";
        }

        int index = 0;

        try {

            index = Integer.parseInt(suffix);

        } catch (Exception ignored) {
        }

        return index;
    }

}
