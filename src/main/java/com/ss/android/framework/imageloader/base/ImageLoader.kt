/*
 * Describes what callers get from a loader: request builders bound to a context, view, fragment or
 * activity, cache access and control, pausing and memory trimming. isReady has a default body that
 * reports ImageLoaderServiceManager's initStarted flag, so implementations need not override it.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File

interface ImageLoader {
    companion object

    fun forContext(context: Context): ImageRequestBuilder

    fun forView(view: View): ImageRequestBuilder

    fun forFragment(fragment: Fragment): ImageRequestBuilder

    fun forActivity(activity: FragmentActivity): ImageRequestBuilder

    fun getCacheFile(key: String?): File?

    fun setLogLevel(level: Int)

    fun clearMemoryCache()

    fun pause(): Boolean

    fun trimMemory(level: Int)

    fun getRequestBuilder(): ImageRequestBuilder

    fun isDebug(): Boolean

    /** Set up and able to take requests. */
    fun isReady(): Boolean = ImageLoaderServiceManager.initStarted.get()

}
