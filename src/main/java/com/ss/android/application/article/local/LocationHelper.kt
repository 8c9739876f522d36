/*
 * Manages location permission and the city-list request. A boolean in the app's private
 * SharedPreferences records whether the GPS permission prompt was handled. Either dialog button
 * sets it through the two listener classes. requestLocationPermission checks both location
 * permissions first and asks for them only when one is missing.
 */
package com.ss.android.application.article.local

import android.app.Activity
import android.content.Context
import com.bytedance.common.antifraud.util.PermissionUtils
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.article.whatshot.R
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionManager.PermissionDialog
import com.ss.android.framework.permission.PermissionManager
import rx.Observable
import android.location.Location

object LocationHelper {
    /**
     * Reads the flag from the preferences file named after the package. It is false until
     * markGpsPermissionHandled runs.
     */
    fun hasHandledGpsPermission(): Boolean {
        return ArticleApplication.getInstance()
                .getSharedPreferences(ArticleApplication.getInstance().packageName, Context.MODE_PRIVATE)
                .getBoolean("has_already_handled_gps_permission", false)
    }

    /**
     * apply() saves the change in the background, and later reads in the same process see the new
     * value at once.
     */
    fun markGpsPermissionHandled() {
        ArticleApplication.getInstance()
                .getSharedPreferences(ArticleApplication.getInstance().packageName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("has_already_handled_gps_permission", true)
                .apply()
    }

    /**
     * Nothing is fetched until the Observable is subscribed, and each subscription sends a new
     * request.
     */
    fun getCityList(offset: Int, limit: Int, location: Location?): Observable<String> {
        return Observable.create(CityListOnSubscribe(offset, limit, location))
    }

    /**
     * Request location permission.
     */
    fun requestLocationPermission(activity: Activity, action: PermissionCallback) {
        val hasLocationPermission = hasLocationPermission(activity)
        // If either permission is missing, the request goes through PermissionManager with a tip
        // dialog. Both of that dialog's click listeners mark the prompt as handled, whichever one
        // fires.
        if (!hasLocationPermission) {
            val permissionDialog = PermissionDialog(R.string.permission_location_tip)
            permissionDialog.setPositiveClickListener(LocationPermissionPositiveListener())
            permissionDialog.setNegativeClickListener(LocationPermissionNegativeListener())
            PermissionManager.getInstance().requestPermissions(activity,
                                    arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                                    action,
                                    permissionDialog)
        } else {
            // When both permissions are already held, the callback runs at once on the calling
            // thread and no dialog is shown.
            action.onGranted()
        }
    }

    /**
     * Check if has location permission.
     */
    fun hasLocationPermission(activity: Activity): Boolean {
        // Returns true only if both fine and coarse location are held.
        return PermissionUtils.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtils.hasPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")
    }
}
