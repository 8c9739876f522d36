package com.ss.android.lockscreen.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.lockscreen.http.data.ScreenCell;
import com.ss.android.lockscreen.utils.IntentUtils;

/** Opens the app's screens from the lock screen. */
public class LaunchHelper {
    /** Starts the activity class named by target in this app; false when the app has none such. */
    public static boolean launch(Context context, String target) {
        Intent intent = new Intent().setClassName(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /** Opens the cell's link in the app, or the app itself when nothing here handles it. */
    public static void openCell(Context context, ScreenCell cell) {
        Intent intent = null;
        if (!TextUtils.isEmpty(cell.openUrl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cell.openUrl)).setPackage(context.getPackageName());
        }
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = IntentUtils.getLaunchIntent(context, context.getPackageName());
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
