/*
 * Opens http and https links in the browser activity registered in BuzzRegistry, passing the link
 * as bundle_url along with any caller extras. Other schemes, or no registered browser, return
 * false so the router tries the next handler.
 */
package com.ss.android.buzz.arouter.handler

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ss.android.buzz.arouter.RouteHandler
import com.ss.android.buzz.browser2.BuzzRegistry

/** Web links open in the app's browser page. */
class PrimaryRouteHandler : RouteHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle?): Boolean {
        val browser = BuzzRegistry.browserClass
        if (browser == null || (uri.scheme != "http" && uri.scheme != "https")) {
            return false
        }
        val intent = Intent(context, browser).putExtra("bundle_url", uri.toString())
        // Extras are added after bundle_url, so an extras key of that name replaces the link.
        extras?.let { intent.putExtras(it) }
        // Starting an activity from a non-activity context requires a new task.
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        return true
    }
}
