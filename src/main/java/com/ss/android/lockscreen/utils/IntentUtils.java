package com.ss.android.lockscreen.utils;

import android.content.Context;
import android.content.Intent;

/** Intents the lock screen starts. */
public class IntentUtils {
    /** The launcher intent of the package, started as a new task. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
