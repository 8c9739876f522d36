/*
 * Offers a URI to each UriHandler from ServiceLocator in iteration order and stops at the first
 * that returns true. It returns false when none accepts it or none is registered.
 */
package com.ss.android.application.app.schema.uri.handler

import android.content.Context
import android.net.Uri
import com.bytedance.service.locator.ServiceLocator

object UriHandlerRegistry {
    fun dispatchUri(context: Context, host: String, uri: Uri): Boolean {
        val iterator = ServiceLocator.serviceIterator(UriHandler::class.java)
        while(iterator.hasNext()) {
            if ((iterator.next() as UriHandler).handleUri(context, host, uri)) {
                return true
            }
        }
        return false
    }
}
