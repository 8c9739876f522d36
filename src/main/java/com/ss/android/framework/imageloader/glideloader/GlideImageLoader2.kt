/*
 * Each load call creates a fresh GlideRequest, which collects a model, a callback and options
 * until into, submit or preload turns them into one Glide request on the shared RequestManager.
 * Every request gets a CountingListener that raises and lowers the builder's loading count, which
 * isLoading reads. Pausing through any request pauses the whole RequestManager, and with it every
 * request of this builder.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.ss.android.framework.imageloader.base.ImageRequestBuilder
import com.ss.android.framework.imageloader.base.request.BaseRequestBuilder
import com.ss.android.framework.imageloader.base.request.ImageDecodeFormat
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.request.Priority
import com.ss.android.framework.imageloader.base.request.RequestBuilder
import com.ss.android.framework.imageloader.base.request.RequestModel
import com.ss.android.framework.imageloader.base.request.RequestOptions
import com.ss.android.framework.imageloader.base.target.TargetCallback
import com.ss.android.framework.imageloader.base.target.ViewTarget
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import com.ss.android.framework.imageloader.glideloader.transformation.RoundedCornersTransformation
import java.io.File

/**
 * The Glide loader's request builder: each request (url, url list, uri, file or resource) with its
 * options becomes a Glide request of one RequestManager. withFromGlide is false when that manager
 * is the application's fallback.
 */
internal class GlideImageLoader2(private val requestManager: RequestManager,
                                 private val loader: GlideImageLoader,
                                 val withFromGlide: Boolean) : ImageRequestBuilder {
    /**
     * Set only by pause and resume; isCancelled reports it.
     */
    private var paused = false
    /**
     * Requests of this builder that have started and not yet ended, kept by each
     * CountingListener's start and end.
     */
    private var loading = 0

    /**
     * The resource id becomes a uri through RequestModel, so it loads through the URI branch of
     * glideModel.
     */
    override fun loadResource(resId: Int): RequestBuilder<Drawable> =
        asDrawable().load(RequestModel(resId, loader.appContext).uri)

    /**
     * A null uri leaves the request on RequestModel.empty.
     */
    override fun loadUri(uri: Uri?): RequestBuilder<Drawable> = asDrawable().also { if (uri != null) it.load(uri) }

    override fun loadWithTransformations(imageUrlList: ImageUrlList?): RequestBuilder<Drawable> =
        asDrawable().also { if (imageUrlList != null) it.load(imageUrlList) }

    override fun loadFile(file: File?): RequestBuilder<Drawable> = asDrawable().also { if (file != null) it.load(file) }

    override fun loadUrl(url: String?): RequestBuilder<Drawable> = asDrawable().also { if (url != null) it.load(url) }

    override fun asBitmap(): RequestBuilder<Bitmap> = GlideRequest(Bitmap::class.java)

    override fun asDrawable(): RequestBuilder<Drawable> = GlideRequest(Drawable::class.java)

    override fun asFile(): RequestBuilder<File> = GlideRequest(File::class.java)

    /**
     * In build, diskCache == true turns disk caching off, so the cache counts as enabled when the
     * option is false or null.
     */
    override fun isDiskCacheEnabled(): Boolean = loader.defaultRequestOption.diskCache != true

    /**
     * Null is enabled; only skipMemory == true turns the memory cache off (see build).
     */
    override fun isMemoryCacheEnabled(): Boolean = loader.defaultRequestOption.skipMemory != true

    override fun isLoading(): Boolean = loading > 0

    /**
     * pauseRequests works on the RequestManager, so other builders sharing it are paused too.
     */
    override fun pause() {
        paused = true
        requestManager.pauseRequests()
    }

    override fun resume() {
        paused = false
        requestManager.resumeRequests()
    }

    override fun isCancelled(): Boolean = paused

    /**
     * Its options start from the loader's defaults merged into a new RequestOptions; apply merges
     * later options on top.
     */
    private inner class GlideRequest<T : Any>(private val resourceClass: Class<T>)
        : BaseRequestBuilder<T>(RequestOptions().merge(loader.defaultRequestOption)) {
        /**
         * Stays empty unless a load call replaces it.
         */
        private var model: RequestModel = RequestModel.empty
        private var callback: TargetCallback<T>? = null
        /**
         * Passed to Glide as its fallback, which Glide shows when the model is null.
         */
        private var fallbackId: Int? = null

        override fun listener(targetCallback: TargetCallback<T>?): RequestBuilder<T> = apply { callback = targetCallback }

        override fun load(uri: Uri): RequestBuilder<T> = apply { model = RequestModel(uri) }

        override fun load(uriList: ImageUrlList): RequestBuilder<T> = apply { model = RequestModel(uriList) }

        override fun load(imageFile: File): RequestBuilder<T> = apply { model = RequestModel(imageFile) }

        /**
         * A null string becomes an empty string model rather than staying unset.
         */
        override fun load(uriPostFix: String?): RequestBuilder<T> = apply { model = RequestModel(uriPostFix ?: "") }

        override fun apply(requestOptions: RequestOptions): RequestBuilder<T> = apply { optionsInternal.merge(requestOptions) }

        override fun fallback(resourceId: Int): RequestBuilder<T> = apply { fallbackId = resourceId }

        /**
         * Forwards to the outer builder, so the pause reaches every request of the RequestManager.
         */
        override fun pause() = this@GlideImageLoader2.pause()

        override fun resume() = this@GlideImageLoader2.resume()

        override fun into(imageView: ImageView) {
            // This counter is started by onLoadStarted, not by build's default, because a target
            // can start the same request again.
            val counting = CountingListener<T>()
            build(imageView, counting).into(object : ImageViewTarget<T>(imageView) {
                // Glide passes null here when it clears the view.
                override fun setResource(resource: T?) = imageView.setImage(resource)

                override fun onLoadStarted(placeholder: Drawable?) = super.onLoadStarted(placeholder).also { counting.start() }

                override fun onLoadCleared(placeholder: Drawable?) = super.onLoadCleared(placeholder).also { counting.end() }
            })
        }

        override fun into(view: View, target: ViewTarget<T>?) {
            // A plain ImageView with no custom target takes the simpler ImageViewTarget path.
            if (target == null && view is ImageView) {
                into(view)
                return
            }
            val counting = CountingListener<T>()
            build(view, counting).into(object : CustomViewTarget<View, T>(view) {
                override fun onResourceReady(resource: T, transition: Transition<in T>?) {
                    // With no target, a view that is not an ImageView gets nothing shown.
                    if (target != null) target.onResourceReady(view, resource) else (view as? ImageView)?.setImage(resource)
                }

                override fun onResourceLoading(placeholder: Drawable?) {
                    counting.start()
                    // Loading is counted even when there is no placeholder to forward.
                    if (placeholder != null) target?.onPlaceholder(view, placeholder)
                }

                // The view shows nothing on failure; the failure still reaches the callback
                // through the CountingListener.
                override fun onLoadFailed(errorDrawable: Drawable?) {}

                override fun onResourceCleared(placeholder: Drawable?) = counting.end()
            })
        }

        override fun submit() {
            // No view target exists to call start, so build's default listener, which starts
            // itself, counts this request.
            build(null).submit()
        }

        override fun preload() {
            build(null).preload()
        }

        /**
         * A url is wrapped in GlideUrl so that Glide routes it to the loaders registered for
         * GlideUrl, such as the OkHttp and Retrofit factories. NONE gives a null model, and Glide
         * then shows the fallback.
         */
        private fun glideModel(): Any? = when (model.type) {
            RequestModel.ModelType.URL -> GlideUrl(model.url)
            RequestModel.ModelType.IMAGE_URL_LIST -> model.imageUrlList
            RequestModel.ModelType.URI -> model.uri
            RequestModel.ModelType.NONE -> null
        }

        /**
         * The default listener counts itself as loading at once; into passes its own listener,
         * which the target starts.
         */
        private fun build(view: View?, counting: CountingListener<T> = CountingListener<T>().apply { start() }): com.bumptech.glide.RequestBuilder<T> {
            val options = optionsInternal
            var glideOptions = com.bumptech.glide.request.RequestOptions()
            options.placeholderId?.let { glideOptions = glideOptions.placeholder(it) }
            options.placeholderDrawable?.let { glideOptions = glideOptions.placeholder(it) }
            options.errorId?.let { glideOptions = glideOptions.error(it) }
            fallbackId?.let { glideOptions = glideOptions.fallback(it) }
            // Override only when both sides are set, so 200×0 keeps the view's own size. A gone
            // view is never measured, so the original size is loaded instead.
            if (options.overrideWidth > 0 && options.overrideHeight > 0) glideOptions = glideOptions.override(options.overrideWidth, options.overrideHeight)
            else if (view?.visibility == View.GONE) glideOptions = glideOptions.override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
            if (options.skipMemory == true) glideOptions = glideOptions.skipMemoryCache(true)
            // true here means no disk caching at all.
            if (options.diskCache == true) glideOptions = glideOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
            if (options.dontAnimate == true) glideOptions = glideOptions.dontAnimate()
            options.priority?.let { glideOptions = glideOptions.priority(it.toGlide()) }
            // Any value other than PREFER_RGB_565, null included, decodes as ARGB_8888.
            glideOptions = glideOptions.format(if (options.decodeFormat == ImageDecodeFormat.PREFER_RGB_565) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888)
            // The corner transformation replaces the ImageView's scale-type transformation, which
            // the next step applies only when cornerRadii is null.
            options.cornerRadii?.radii?.let { glideOptions = glideOptions.transform(RoundedCornersTransformation(loader.appContext, it)) }
            (view as? ImageView)?.getScaleTypeTransformation()?.takeIf { options.cornerRadii == null }?.let { glideOptions = glideOptions.optionalTransform(it) }
            (view as? com.ss.android.framework.imageloader.base.ImageLoaderView)?.let {
                // Debug view state is reset and the new options are logged before the request is
                // made, so they describe this load.
                it.clearDebugInfo()
                it.appendRequestOptions(glideOptions)
                it.logLoadStart()
            }
            // as(resourceClass) fixes the decoded type chosen by asBitmap, asDrawable or asFile.
            var request = requestManager.`as`(resourceClass).load(glideModel()).apply(glideOptions)
            // Cross-fade only applies to drawables; the class check is what makes the unchecked
            // cast hold.
            if (options.isAnimate == true && resourceClass == Drawable::class.java) {
                @Suppress("UNCHECKED_CAST")
                request = (request as com.bumptech.glide.RequestBuilder<Drawable>)
                    .transition(DrawableTransitionOptions.withCrossFade()) as com.bumptech.glide.RequestBuilder<T>
            }
            // inner must be set before Glide can call the listener, because it is lateinit. The
            // wrapper gets the model, the callback and an ImageRequest of the model.
            return request.listener(counting.apply { inner = RequestListenerWrapper(model, callback, false, ImageRequest(model)) })
        }
    }

    /**
     * Counts the request as loading from its start until it ends either way or is cleared first, once
     * each time it starts: a view's target starts it again when it resumes after a pause.
     */
    private inner class CountingListener<T> : com.bumptech.glide.request.RequestListener<T> {
        lateinit var inner: com.bumptech.glide.request.RequestListener<T>
        /**
         * Each listener adds at most one to loading. For example, start sets loading to 1,
         * onResourceReady lowers it to 0, and a later onLoadCleared finds counted false and leaves
         * it at 0.
         */
        private var counted = false

        fun start() {
            if (!counted) loading++
            counted = true
        }

        fun end() {
            if (counted) loading--
            counted = false
        }

        override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?,
                                  target: com.bumptech.glide.request.target.Target<T>?, isFirstResource: Boolean): Boolean {
            // The count drops before the callback runs. The callback's return value goes back to
            // Glide, where true keeps the target from handling the failure itself.
            end()
            return inner.onLoadFailed(e, model, target, isFirstResource)
        }

        override fun onResourceReady(resource: T, model: Any?, target: com.bumptech.glide.request.target.Target<T>?,
                                     dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
            // The same order holds for success; returning true from inner stops Glide from passing
            // the resource to the target.
            end()
            return inner.onResourceReady(resource, model, target, dataSource, isFirstResource)
        }
    }

    /**
     * A one-to-one mapping by name onto Glide's priorities.
     */
    private fun Priority.toGlide(): com.bumptech.glide.Priority = when (this) {
        Priority.LOW -> com.bumptech.glide.Priority.LOW
        Priority.NORMAL -> com.bumptech.glide.Priority.NORMAL
        Priority.HIGH -> com.bumptech.glide.Priority.HIGH
        Priority.IMMEDIATE -> com.bumptech.glide.Priority.IMMEDIATE
    }
}
