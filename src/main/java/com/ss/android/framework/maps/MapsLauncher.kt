package com.ss.android.framework.maps

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.utils.app.AppUtils

class MapsLauncher {
    companion object {
        private var packageName = "com.google.android.apps.maps"
        fun getPackageName(): String {
            return packageName
        }

        /**
         * Probes with the geo query limited to the maps package. Only if that package can
         * handle it is the geo query sent there; otherwise a map search page opens in the in-app
         * browser.
         */
        fun openMap(context: Context?, key: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(key)))
            if (AppUtils.canHandleIntent(context, intent, getPackageName())) {
                openInGoogleMaps(context, key)
            } else {
                openInBrowser(context, key)
            }
        }

        private fun openInGoogleMaps(context: Context?, key: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(key)))
            intent.setPackage(getPackageName())
            // With a null context nothing is started.
            context?.startActivity(intent)
        }

        private fun openInBrowser(context: Context?, key: String) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.data = Uri.parse("https://www.google.com/maps/search/" + Uri.encode(key))
            context?.startActivity(intent)
        }
    }
}
