/*
 * Dialog click listener that marks the GPS permission prompt as handled.
 */
package com.ss.android.application.article.local

import android.content.DialogInterface

class LocationPermissionNegativeListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        LocationHelper.markGpsPermissionHandled()
    }
}
