/*
 * Image view that collects request settings on itself and loads them through a loader shared by
 * all instances. Setters edit one RequestOptions object that lives as long as the view, and they
 * return the view for chaining. Every load call builds a request from forView, applies that object
 * and the stored DrawableTarget, and targets this view. Because the options persist, a setting
 * made before one load still applies to the next. Attach and detach keep viewContext.resumeTime
 * current.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.article.pagenewark.business.R
import com.ss.android.framework.imageloader.base.target.DrawableTarget
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.framework.imageloader.base.request.ImageFormat
import com.ss.android.framework.imageloader.base.request.Priority
import com.ss.android.framework.imageloader.base.request.RequestOptions
import java.io.File

/**
 * 统一的 View
 */
open class ImageLoaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    companion object {
        @JvmField
        var sharedLoader: ImageLoader? = null
    }

    /**
     * On first use, resolves the default loader under the class lock and stores it in the
     * companion field. Later views reuse it, and assigning sharedLoader beforehand skips the
     * lookup.
     */
    val imageLoader: ImageLoader
        get() {
            if (sharedLoader == null) {
                synchronized(ImageLoaderView::class.java) {
                    if (sharedLoader == null) {
                        sharedLoader = ImageLoaderServiceManager.getDefaultLoader()
                    }
                }
            }
            return sharedLoader!!
        }

    /**
     * resumeTime is milliseconds since the epoch at the last attach, and 0 while detached.
     */
    data class ViewContext(var resumeTime: Long = 0)

    var _drawableCallback: DrawableTarget? = null
        private set
    var startTime: Long = 0L
    val _imageOption: RequestOptions = RequestOptions()
    var debugInfo = ""
    val viewContext: ViewContext = ViewContext()

    init {
        if (attrs != null) {
            // The loader_priority XML attribute is read as a Priority ordinal, falling back to
            // NORMAL when absent; the typed array is recycled after the single read.
            context.obtainStyledAttributes(attrs, R.styleable.ImageLoaderView, 0, 0).let {
                setPriority(
                    Priority.values()[it.getInt(
                        R.styleable.ImageLoaderView_loader_priority,
                        Priority.NORMAL.ordinal
                    )]
                )
                it.recycle()
            }
        }
    }

    fun setPlaceholder(id: Int?): ImageLoaderView {
        _imageOption.placeholder(id)
        return this
    }

    fun setPlaceholderDrawable(drawable: Drawable?): ImageLoaderView {
        _imageOption.placeholder(drawable)
        return this
    }

    fun enableFadeIn(): ImageLoaderView {
        _imageOption.animate(true)
        return this
    }

    fun setLoadFromCacheOnly(): ImageLoaderView {
        _imageOption.dontAnimate(true)
        return this
    }

    fun withLoadListener(listener: DrawableTarget?): ImageLoaderView = setDrawableCallback(listener)

    fun placeholder(id: Int?): ImageLoaderView = setPlaceholder(id)

    /**
     * Stored and passed to listener() on every later load until replaced; passing null stores
     * null.
     */
    fun setDrawableCallback(callback: DrawableTarget?): ImageLoaderView {
        this._drawableCallback = callback
        return this
    }

    fun setAspectRatio(ratio: Float): ImageLoaderView {
        _imageOption.thumbnail(ratio)
        return this
    }

    fun setResizeOption(radii: CornerRadii?): ImageLoaderView {
        _imageOption.cornerRadii(radii)
        return this
    }

    fun setImageFormat(format: ImageFormat): ImageLoaderView {
        _imageOption.imageFormat(format)
        return this
    }

    fun setTransformations(list: ImageUrlList?): ImageLoaderView {
        // A null list is applied as null, and a list with urls replaces the current one. An empty
        // list is ignored, leaving any earlier list in the options.
        if (list == null || !list.urls.isEmpty()) {
            _imageOption.urlList(list)
        }
        return this
    }

    fun setSize(width: Int, height: Int): ImageLoaderView {
        _imageOption.override(width, height)
        return this
    }

    fun setPriority(priority: Priority): ImageLoaderView {
        _imageOption.priority(priority)
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewContext.resumeTime = System.currentTimeMillis()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewContext.resumeTime = 0
    }

    fun setSkipMemoryCache(): ImageLoaderView {
        _imageOption.skipMemory(true)
        return this
    }

    fun setSkipDiskCache(): ImageLoaderView {
        _imageOption.diskCache(true)
        return this
    }

    /**
     * Any Throwable from the chain, including one raised while resolving imageLoader, goes to the
     * handler from BaseImageLoader; when no handler is set, it is dropped silently.
     */
    fun loadUrl(url: String?) {
        try {
            imageLoader.forView(this)
                .loadUrl(url)
                .apply(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        } catch (t: Throwable) {
            BaseImageLoader.getExceptionHandler()?.onException(t)
        }
    }

    /**
     * Same chain and error handling as loadUrl, starting from loadWithTransformations.
     */
    fun loadWithTransformations(list: ImageUrlList?) {
        try {
            imageLoader.forView(this)
                .loadWithTransformations(list)
                .apply(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        } catch (t: Throwable) {
            BaseImageLoader.getExceptionHandler()?.onException(t)
        }
    }

    /**
     * Same chain and error handling as loadUrl, with a Uri source.
     */
    fun loadUri(uri: Uri?) {
        try {
            imageLoader.forView(this)
                .loadUri(uri)
                .apply(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        } catch (t: Throwable) {
            BaseImageLoader.getExceptionHandler()?.onException(t)
        }
    }

    /**
     * Same chain and error handling as loadUrl, with a File source.
     */
    fun loadFile(file: File?) {
        try {
            imageLoader.forView(this)
                .loadFile(file)
                .apply(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        } catch (t: Throwable) {
            BaseImageLoader.getExceptionHandler()?.onException(t)
        }
    }


}
