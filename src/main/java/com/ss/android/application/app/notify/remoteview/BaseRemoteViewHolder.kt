/*
 * Builds one notification RemoteViews from a fixed layout and hands out per-view wrappers keyed by
 * view id. Subclasses supply layoutId, and the root RemoteViews is created from it once during
 * construction. Every wrapper returned by getView, getTextView and getImageView writes into that
 * same root, and repeated lookups for an id reuse the cached wrapper.
 */
package com.ss.android.application.app.notify.remoteview

import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.remoteview2.ImageRemoteView
import com.ss.android.application.app.notify.remoteview2.RemoteViewHolder
import com.ss.android.application.app.notify.remoteview2.TextRemoteView
import com.ss.android.application.app.notify.utils.image.BitmapCache
import com.ss.android.article.pagenewark.ArticleBaseBuildConfig
import com.ss.android.article.whatshot.R

internal abstract class BaseRemoteViewHolder(
    val context: Context,
    val model: NotificationModel,
    val imageProvider: BitmapCache?
) : RemoteViewsSource {

    /**
     * Cache of view wrappers keyed by view id, one entry per id. An entry is replaced only when a
     * typed getter finds a wrapper of another type under that id.
     */
    private val views: MutableMap<Int, RemoteViewHolder> = LinkedHashMap()

    protected val packageName: String
        get() = ArticleBaseBuildConfig.PKG_NAME

    protected abstract val layoutId: Int

    /**
     * Created in the base constructor, before any subclass fields are initialised, so a layoutId
     * override must not depend on subclass state. The styles shown return a constant resource from
     * a getter.
     */
    protected val rootView: RemoteViews = RemoteViews(packageName, layoutId)

    fun getView(id: Int): RemoteViewHolder {
        var view = views[id]
        if (view == null) {
            view = RemoteViewHolder(id, rootView)
            views[id] = view
        }
        return view
    }

    /**
     * If the id is cached as a different wrapper type, the as? cast yields null and a new
     * TextRemoteView replaces the old entry. getImageView does the same for image wrappers.
     */
    fun getTextView(id: Int): TextRemoteView {
        var textView = (views[id] as? TextRemoteView)
        if (textView == null) {
            textView = TextRemoteView(id, rootView)
            views[id] = textView
        }
        return textView
    }

    fun getImageView(id: Int): ImageRemoteView {
        var imageView = views[id] as? ImageRemoteView
        if (imageView == null) {
            imageView = ImageRemoteView(id, rootView)
            views[id] = imageView
        }
        return imageView
    }

    protected fun applyVendorFixes() {
        applyManufacturerTweaks()
    }

    // Meizu and OPPO devices get a transparent root background
    private fun applyManufacturerTweaks() {
        // String.contains is case-sensitive here, so a manufacturer value such as "meizu" does not
        // match.
        if (Build.MANUFACTURER.contains("Meizu") || Build.MANUFACTURER.contains("OPPO")) {
            getView(R.id.root).setBackgroundColor(context.resources.getColor(R.color.transparent))
        }
    }

}
