package com.ss.android.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

private const val READ_WRITE = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION

/**
 * Lets this intent's receivers read and write uri: the flags go on the intent and each activity that
 * can handle it is granted the uri.
 */
fun Intent.grantUriReadWritePermissions(context: Context, uri: Uri) {
    addFlags(READ_WRITE)
    for (info in context.packageManager.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY)) {
        context.grantUriPermission(info.activityInfo.packageName, uri, READ_WRITE)
    }
}

/**
 * Starts intent through the system chooser for a result; false when no activity can take it.
 */
fun startActivityWithChooser(activity: Activity, intent: Intent, requestCode: Int): Boolean {
    if (activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) return false
    return try {
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
