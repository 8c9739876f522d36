/*
 * Activity extension that makes sure contacts permission is held before running the optional
 * callback. If the permission is already held, onGranted runs at once. Otherwise it requests
 * permission type 1 and wraps the callback so that each outcome first sends a
 * ContactsPermissionResult event and is then forwarded.
 */
package com.ss.android.buzz.permission

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.buzz.event.Events
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.article.EventParamHelper

fun Activity.requestContactsPermission(eventParamHelper: EventParamHelper, callback: PermissionCallback?) {
  // 1 is the contacts permission type
  if (PermissionHelper.hasPermissions(1)) {
    // No analytics event is sent on this already-granted path.
    callback?.onGranted()
    return
  }

  PermissionHelper.requestPermissions(this,
      object : PermissionCallback {
        override fun onGranted() {
          Events.ContactsPermissionResult.sendAgree(eventParamHelper, this@requestContactsPermission)
          callback?.onGranted()
        }

        override fun onDenied(permissions: MutableList<String>) {
          // After a denial, Android reports false here when the user chose not to be asked again,
          // so false is logged as a permanent refusal and true as an ordinary refusal.
          val rationale = ActivityCompat.shouldShowRequestPermissionRationale(this@requestContactsPermission,
              Manifest.permission.READ_CONTACTS)
          if (!rationale) {
            Events.ContactsPermissionResult.sendPermanentRefuse(eventParamHelper,
                this@requestContactsPermission)
          } else {
            Events.ContactsPermissionResult.sendRefuse(eventParamHelper, this@requestContactsPermission)
          }
          // Forwarded only after the event is sent, with the denied permission list unchanged.
          callback?.onDenied(permissions)
        }
      },
      1)

}
