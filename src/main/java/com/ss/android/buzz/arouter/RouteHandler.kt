package com.ss.android.buzz.arouter

import android.content.Context
import android.net.Uri
import android.os.Bundle

/** One kind of link the router can open; handle returns false for links it does not take. */
interface RouteHandler {
    fun handle(context: Context, uri: Uri, extras: Bundle?): Boolean
}
