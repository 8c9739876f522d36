/*
 * Glide-backed image loader that hands out request builders bound to a fragment, activity, view or
 * context, and looks up files in Glide's disk cache. Every for* method and getRequestBuilder wrap
 * Glide.with in a try. When it throws, they report the error to
 * BaseImageLoader.getExceptionHandler(), fall back to the application context and pass false as
 * the third argument of GlideImageLoader2. The disk cache is the same lazily built instance
 * GlideLoaderBuilder gives Glide, so lookups here see what Glide wrote.
 */
package com.ss.android.framework.imageloader.glideloader

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.ObjectKey
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageRequestBuilder
import com.ss.android.framework.imageloader.base.logging.ImageLog
import com.ss.android.framework.imageloader.base.logging.Preconditions
import com.ss.android.framework.imageloader.base.logging.UrlUtils
import com.ss.android.framework.imageloader.base.statistics.ImageRequestMonitorHelper
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import java.io.File

class GlideImageLoader(builder: GlideLoaderBuilder) : BaseImageLoader(builder.getOption()) {

    /**
     * One per loader; it collects success and failure records keyed by request model until they
     * are removed.
     */
    val requestMonitor = ImageRequestMonitorHelper()

    companion object Accessor {
        // Set only by GlideLoaderBuilder.build; reading it earlier throws
        // UninitializedPropertyAccessException.
        lateinit var INSTANCE: GlideImageLoader
    }

    private val diskCache = builder.diskCache

    /**
     * A local path is returned as a File without checking that it exists. A remote URL is looked
     * up under its GlideUrl key, and a miss or any cache error gives null.
     */
    override fun getCacheFile(url: String?): File? {
        if (url == null) {
            return null
        }
        if (UrlUtils.isLocalPath(url)) {
            return File(url)
        }
        return try {
            diskCache.get(GlideUrl(url))
        } catch (e: Exception) {
            ImageLog.warn("GlideLoader", "findInDisk", "", e)
            null
        }
    }

    fun findInDisk(imageUrlList: ImageUrlList?): File? {
        return try {
            // ObjectKey builds its disk key from the list's toString(), so a hit needs an entry
            // stored under that same key. A null list gives null.
            imageUrlList?.let { diskCache.get(ObjectKey(it)) }
        } catch (e: Exception) {
            ImageLog.warn("GlideLoader", "findInDisk", "", e)
            null
        }
    }

    override fun forFragment(fragment: Fragment): ImageRequestBuilder {
        val (requestManager, withFromGlide) = try {
            Pair(Glide.with(fragment), true)
        } catch (e: Throwable) {
            // Glide.with throws, for example, for an activity that is already destroyed; the
            // request then lives on the application lifecycle instead.
            BaseImageLoader.getExceptionHandler()?.onException(e)
            Pair(Glide.with(appContext), false)
        }
        return GlideImageLoader2(requestManager, this, withFromGlide)
    }

    override fun forActivity(fragmentActivity: FragmentActivity): ImageRequestBuilder {
        val (requestManager, withFromGlide) = try {
            Pair(Glide.with(fragmentActivity), true)
        } catch (e: Throwable) {
            BaseImageLoader.getExceptionHandler()?.onException(e)
            Pair(Glide.with(appContext), false)
        }
        return GlideImageLoader2(requestManager, this, withFromGlide)
    }

    override fun forView(view: View): ImageRequestBuilder {
        val (requestManager, withFromGlide) = try {
            Pair(Glide.with(view), true)
        } catch (e: Throwable) {
            BaseImageLoader.getExceptionHandler()?.onException(e)
            Pair(Glide.with(appContext), false)
        }
        return GlideImageLoader2(requestManager, this, withFromGlide)
    }

    override fun getRequestBuilder(): ImageRequestBuilder {
        val (requestManager, withFromGlide) = try {
            Pair(Glide.with(appContext), true)
        } catch (e: Throwable) {
            BaseImageLoader.getExceptionHandler()?.onException(e)
            Pair(Glide.with(appContext), false)
        }
        return GlideImageLoader2(requestManager, this, withFromGlide)
    }

    override fun forContext(context: Context): ImageRequestBuilder {
        val (requestManager, withFromGlide) = try {
            Pair(Glide.with(context), true)
        } catch (e: Throwable) {
            BaseImageLoader.getExceptionHandler()?.onException(e)
            Pair(Glide.with(appContext), false)
        }
        return GlideImageLoader2(requestManager, this, withFromGlide)
    }

    override fun clearMemoryCache() {
        Glide.get(appContext).clearMemory()
    }

    override fun pause(): Boolean {
        // Only the flag is set; Glide itself is not paused here.
        paused = true
        return true
    }

    override fun trimMemory(level: Int) {
        Preconditions.checkState(paused, true, "supportTrimMemory")
        Glide.get(appContext).trimMemory(level)
    }
}
