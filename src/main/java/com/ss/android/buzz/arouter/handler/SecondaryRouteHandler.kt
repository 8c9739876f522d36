/*
 * Hands the link to any installed app that can view it, always in a new task, and returns false
 * when no app resolves the intent.
 */
package com.ss.android.buzz.arouter.handler

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ss.android.buzz.arouter.RouteHandler

/** The last resort: a link another app on the device opens. */
class SecondaryRouteHandler : RouteHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Checking first keeps startActivity from throwing when nothing can open the link.
        if (intent.resolveActivity(context.packageManager) == null) {
            return false
        }
        context.startActivity(intent)
        return true
    }
}
