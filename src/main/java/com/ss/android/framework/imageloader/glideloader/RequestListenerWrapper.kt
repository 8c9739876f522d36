/*
 * Wraps a Glide request listener so that each load outcome goes to the image statistics monitors
 * and then to the caller's TargetCallback. onLoadFailed and onResourceReady each record the
 * ImageLoaderView behind a view target and hand the outcome to the matching notify method. They
 * then forward the outcome to the listener. The notify methods return at once. In a background
 * coroutine they build FailInfo or SuccessInfo from the data records the request monitor kept for
 * the same Glide model, and append the result to the view's debug text.
 */
package com.ss.android.framework.imageloader.glideloader

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.logging.ImageLoaderEnv
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.request.RequestModel
import com.ss.android.framework.imageloader.base.request.RequestModel.ModelType
import com.ss.android.framework.imageloader.base.statistics.FailInfo
import com.ss.android.framework.imageloader.base.statistics.ImageRequestMonitorHelper
import com.ss.android.framework.imageloader.base.statistics.LoadFrom
import com.ss.android.framework.imageloader.base.statistics.ResourceFailInfo
import com.ss.android.framework.imageloader.base.statistics.ResourceSuccessInfo
import com.ss.android.framework.imageloader.base.statistics.SuccessInfo
import com.ss.android.framework.imageloader.base.target.TargetCallback
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * isFirstRequest and target are passed back unchanged in every callback, so the caller can tell
 * which of its requests finished.
 */
internal class RequestListenerWrapper<T : Any?>(
        private val requestModel: RequestModel,
        private val listener: TargetCallback<T>?,
        private val isFirstRequest: Boolean,
        val target: ImageRequest?) : RequestListener<T> {

    private val registry = GlideImageLoader.INSTANCE

    /**
     * Holds data fetch records per Glide model; the notify methods remove them once the outcome is
     * known.
     */
    private val statisticsReporter = registry.requestMonitor

    /**
     * Set by whichever callback ran last; each notify method copies it before launching, so the
     * coroutine keeps the view of this call.
     */
    private var loadView: ImageLoaderView? = null

    override fun onLoadFailed(e: GlideException?, glideModel: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        // A target that is not a view target, or a view that is not an ImageLoaderView, gives
        // null, so the stats carry no view context and no debug log is written.
        val imageLoaderView = (target as? ViewTarget<*, *>)?.view as? ImageLoaderView
        loadView = imageLoaderView
        notifyRequestFail(imageLoaderView?.viewContext, e, requestModel, glideModel)
        listener?.onStatus(isFirstRequest, this.target)
        // Returning false lets Glide go on and deliver the failure to the target itself.
        return false
    }

    override fun onResourceReady(resource: T, glideModel: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        val imageLoaderView = (target as? ViewTarget<*, *>)?.view as? ImageLoaderView
        loadView = imageLoaderView
        notifyRequestSuccess(imageLoaderView?.viewContext, dataSource, requestModel, glideModel)
        listener?.onResult(resource, isFirstRequest, this.target)
        return false
    }

    private fun notifyRequestFail(
            viewContext: ImageLoaderView.ViewContext?,
            exception: Throwable?,
            model: RequestModel,
            glideModel: Any?) {

        BaseImageLoader.getStatisticsMonitors().let { statisticsEvent ->
            if (statisticsEvent.isNotEmpty() && glideModel != null) {
                val view = loadView

                GlobalScope.launch(ImageLoaderEnv.backgroundContext()) {

                    when (model.type) {
                        ModelType.URL, ModelType.IMAGE_URL_LIST -> {
                            val resourceFailInfo = ResourceFailInfo(glideModel.toString(), viewContext, exception)
                            // Removes the data records stored under this model and folds them into
                            // the report.
                            val dataFailInfo = statisticsReporter.removeFailInfo(glideModel)
                            val failInfo = FailInfo(dataFailInfo, resourceFailInfo, model.context)
                            ImageRequestMonitorHelper.onRequestFail(failInfo)
                            // Debug text is appended only once the service manager is initialized;
                            // statistics are sent either way.
                            if (ImageLoaderServiceManager.isInitialized()) {
                                view?.logLoadFail(failInfo)
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    private fun notifyRequestSuccess(
            viewContext: ImageLoaderView.ViewContext?,
            dataSource: DataSource?,
            model: RequestModel,
            glideModel: Any?) {

        BaseImageLoader.getStatisticsMonitors().let { statisticsEvent ->
            if (statisticsEvent.isNotEmpty() && glideModel != null) {

                val view = loadView
                GlobalScope.launch(ImageLoaderEnv.backgroundContext()) {

                    // Glide's data source is reduced to three origins; any other source, or null,
                    // leaves loadFrom null and drops the report below.
                    val loadFrom = when (dataSource) {
                        DataSource.REMOTE -> LoadFrom.NETWORK
                        DataSource.MEMORY_CACHE -> LoadFrom.MEMORY
                        DataSource.LOCAL, DataSource.DATA_DISK_CACHE, DataSource.RESOURCE_DISK_CACHE -> LoadFrom.DISK
                        else -> null
                    }

                    var length: Long
                    var type: ModelType? = null

                    when (model.type) {
                        ModelType.URL -> {
                            val file = registry.getCacheFile(model.url)
                            // The size comes from the cached file on disk, so a resource whose
                            // file is missing counts as 0 bytes.
                            length = if (file != null && file.exists()) file.length() else 0
                            type = ModelType.URL
                        }
                        ModelType.IMAGE_URL_LIST -> {
                            val file = registry.findInDisk(model.imageUrlList)
                            length = if (file != null && file.exists()) file.length() else 0
                            type = ModelType.IMAGE_URL_LIST
                        }
                        else -> length = 0
                    }

                    // All three conditions must hold. For example, a URL load from MEMORY_CACHE
                    // with no cache file on disk has length 0 and sends nothing.
                    if (loadFrom != null && length > 0 && type != null) {

                        val resourceSuccessInfo = ResourceSuccessInfo(glideModel.toString(), viewContext, length)
                        val dataSuccessInfo = statisticsReporter.removeSuccessInfo(glideModel)
                        // Failures recorded under the same model are removed as well, so earlier
                        // failed data attempts appear in the success report.
                        val dataFailInfo = statisticsReporter.removeFailInfo(glideModel)

                        val successInfo = SuccessInfo(dataSuccessInfo, dataFailInfo, resourceSuccessInfo, loadFrom, model.context)
                        ImageRequestMonitorHelper.onRequestSuccess(successInfo)
                        if (ImageLoaderServiceManager.isInitialized()) {
                            view?.logLoadSuccess(successInfo)
                        }
                    }
                }
            }
        }
    }

}
