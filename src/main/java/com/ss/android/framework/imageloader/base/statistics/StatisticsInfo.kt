package com.ss.android.framework.imageloader.base.statistics

import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.request.RequestModel

/** The HTTP client an image was fetched with. */
enum class ClientType { OKHTTP3, TTNET }

/** Where a loaded image came from. */
enum class LoadFrom { NETWORK, MEMORY, DISK }

/** One successful fetch of one url. */
data class LoadSuccessInfo(val url: String, val downloadTime: Long, val bytes: Long,
                           val clientType: ClientType, val requestFrom: LoadFrom)

/** One failed fetch of one url. */
data class FailureStatistics(val url: String, val downloadTime: Long, val e: Throwable,
                             val clientType: ClientType, val requestFrom: LoadFrom)

/** The decoded image a view received. */
data class ResourceSuccessInfo(val model: Any, val viewContext: ImageLoaderView.ViewContext?, val length: Long)

/** The image a view did not receive, and why. */
data class ResourceFailInfo(val model: Any, val viewContext: ImageLoaderView.ViewContext?, val exception: Throwable?)

/** A request that failed: its fetch failures and the view's side. */
data class FailInfo(val dataFailInfos: List<FailureStatistics>, val resourceFailInfo: ResourceFailInfo,
                    val context: RequestModel.RequestContext)

/** A request that succeeded: its fetches, the failures before them and where the image came from. */
data class SuccessInfo(val dataSuccessInfos: List<LoadSuccessInfo>, val dataFailInfos: List<FailureStatistics>,
                       val resourceSuccessInfo: ResourceSuccessInfo, val loadFrom: LoadFrom,
                       val context: RequestModel.RequestContext)

/** A monitor of image requests, told of each one that ends. */
interface StatisticsEvent {
    fun onRequestSuccess(info: SuccessInfo)

    fun onRequestFail(info: FailInfo)
}
