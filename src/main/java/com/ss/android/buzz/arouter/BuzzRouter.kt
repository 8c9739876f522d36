package com.ss.android.buzz.arouter

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.ss.android.framework.statistic.article.EventParamHelper
import java.util.concurrent.CopyOnWriteArrayList

/** Opens the app's links: each goes to the first registered handler that takes it. */
class BuzzRouter {
    class Router {
        private val handlers = CopyOnWriteArrayList<RouteHandler>()

        fun register(handler: RouteHandler) {
            handlers.add(handler)
        }

        fun dispatch(context: Context, uri: Uri, extras: Bundle?): Boolean =
            handlers.any { it.handle(context, uri, extras) }
    }

    object Holder {
        val router = Router()
    }

    fun getRouter(): Router = Holder.router

    fun route(context: Context, uri: Uri, extras: Bundle?, eventParamHelper: EventParamHelper?): Boolean =
        Holder.router.dispatch(context, uri, extras)

    fun openUrl(context: Context, url: String?): Boolean =
        !url.isNullOrEmpty() && Holder.router.dispatch(context, Uri.parse(url), null)

    companion object {
        @JvmField
        val INSTANCE = BuzzRouter()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
