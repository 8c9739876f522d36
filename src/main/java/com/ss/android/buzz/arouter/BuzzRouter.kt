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

    /** openUrl with the extras the handler gets; newTask asks a handler that starts a page to start it in a new task. */
    fun openUrl(context: Context, url: String?, extras: Bundle?, newTask: Boolean, eventParamHelper: EventParamHelper?): Boolean {
        if (url.isNullOrEmpty()) return false
        val args = if (newTask) Bundle(extras ?: Bundle()).apply { putBoolean("new_task", true) } else extras
        return route(context, Uri.parse(url), args, eventParamHelper)
    }

    companion object {
        @JvmField
        val INSTANCE = BuzzRouter()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
