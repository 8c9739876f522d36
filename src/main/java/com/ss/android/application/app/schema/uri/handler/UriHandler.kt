/*
 * Contract for a handler that is offered a URI; returning true stops UriHandlerRegistry's search.
 */
package com.ss.android.application.app.schema.uri.handler

import android.content.Context
import android.net.Uri

interface UriHandler {
    fun handleUri(context: Context, host: String, uri: Uri): Boolean
}
