/*
 * Reports finished image requests and keeps per-model load statistics. The companion's two entry
 * points drop null info, log it, then hand it on a background coroutine to every monitor from
 * BaseImageLoader.getStatisticsMonitors(), so callers never wait on monitors. An instance collects
 * success and failure records in two maps keyed by the request model. Records are appended as
 * loads progress and removed as one list per model.
 */
package com.ss.android.framework.imageloader.base.statistics

import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.logging.ImageLoaderEnv
import com.ss.android.framework.imageloader.base.logging.ImageLog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 用于回调ImageLoader请求的图片信息
 */
class ImageRequestMonitorHelper {

    companion object {
        fun onRequestSuccess(info: SuccessInfo?) {
            if (info == null) return
            ImageLog.error("ImageRequestMonitorHelper", "onRequestSuccess", "$info")

            //异步回调统计
            GlobalScope.launch(ImageLoaderEnv.backgroundContext()) {
                BaseImageLoader.getStatisticsMonitors().forEach {
                    it.onRequestSuccess(info)
                }
            }
        }

        fun onRequestFail(info: FailInfo?) {
            if (info == null) return
            ImageLog.error("ImageRequestMonitorHelper", "onRequestFail", "$info")
            //异步回调统计
            GlobalScope.launch(ImageLoaderEnv.backgroundContext()) {
                BaseImageLoader.getStatisticsMonitors().forEach {
                    it.onRequestFail(info)
                }
            }
        }

    }

    //用于记录统计信息
    private val successInfoMap: ConcurrentHashMap<Any, MutableList<LoadSuccessInfo>> = ConcurrentHashMap()
    private val failInfoMap: ConcurrentHashMap<Any, MutableList<FailureStatistics>> = ConcurrentHashMap()

    fun addSuccessInfo(model: Any, dataSuccessInfo: LoadSuccessInfo) {
        getSuccessInfoList(model).add(dataSuccessInfo)
    }

    fun addFailInfo(model: Any, failInfo: FailureStatistics) {
        getFailInfoList(model).add(failInfo)
    }

    /**
     * Takes the model's whole list out of the map, so a second call for the same model returns an
     * empty list.
     */
    fun removeFailInfo(model: Any): List<FailureStatistics>
            = failInfoMap.remove(model) ?: emptyList()

    fun removeSuccessInfo(model: Any): List<LoadSuccessInfo>
            = successInfoMap.remove(model) ?: emptyList()

    private fun  getSuccessInfoList(model: Any): MutableList<LoadSuccessInfo>{
        // ConcurrentMap.getOrPut keeps only one list per key even when threads race, and the
        // synchronized wrapper lets those threads append to it at the same time.
        return successInfoMap.getOrPut(model){
            Collections.synchronizedList(mutableListOf<LoadSuccessInfo>())
        }
    }

    private fun  getFailInfoList(model: Any): MutableList<FailureStatistics>{
        return failInfoMap.getOrPut(model){
            Collections.synchronizedList(mutableListOf<FailureStatistics>())
        }
    }

}
