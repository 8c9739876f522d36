package com.ss.android.framework.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system screens where the user changes the app's permissions.
 */
object PermissionSettings {

    @JvmStatic
    fun goToAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        context.startActivity(intent)
    }

    /** The system screen that lets the app off battery optimisation (its white list); null before Android 6. */
    @JvmStatic
    fun getWhiteListIntent(): Intent? =
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS) else null
}
