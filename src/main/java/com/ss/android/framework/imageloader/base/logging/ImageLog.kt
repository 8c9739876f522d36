/*
 * Sends image-loader log messages to the shared Logger under a tag built from a class name and a
 * method name. error, debug and warn all build their tag through formatTag, and reportException
 * logs a throwable at warn level before passing it to the exception handler from BaseImageLoader.
 */
package com.ss.android.framework.imageloader.base.logging

import com.bytedance.common.utility.Logger
import com.ss.android.framework.imageloader.base.BaseImageLoader

object ImageLog {

    private fun formatTag(className: String, methodName: String): String {
        // For className "Foo" and methodName "load" the tag is "ImageLoader:Foo:load".
        return "ImageLoader:$className:$methodName"
    }

    fun error(className: String, methodName: String, message: String, tr: Throwable? = null) {
        val tag = formatTag(className, methodName)
        Logger.e(tag, message, tr)
    }

    fun debug(className: String, methodName: String, message: String, tr: Throwable?) {
        val tag = formatTag(className, methodName)
        Logger.d(tag, message, tr)
    }

    fun warn(className: String, methodName: String, message: String, tr: Throwable? = null) {
        val tag = formatTag(className, methodName)
        if (tr != null) {
            Logger.w(tag, message, tr)
        } else {
            Logger.w(tag, message)
        }
    }

    fun setLogLevel(logLevel: Int) {
        Logger.setLogLevel(logLevel)
    }

    fun reportException(e: Throwable) {
        // The message is empty, so the log line carries only the throwable, tagged
        // ImageLoader:ImageLoader:safeLogException.
        warn("ImageLoader", "safeLogException", "", e)
        // Hand the exception to the registered handler, if any
        BaseImageLoader.getExceptionHandler()?.onException(e)
    }

}
