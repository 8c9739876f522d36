/*
 * Builds a readable debug log on an ImageLoaderView by appending text to its debugInfo string:
 * request options, a start timestamp, then a fail or success block. Each call only appends, so the
 * text grows until clearDebugInfo resets it. appendRequestOptions is the only call that also
 * stamps startTime. The public entry points delegate to private builders that turn Glide options
 * and the statistics objects into labelled lines.
 */
package com.ss.android.framework.imageloader.glideloader

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.statistics.FailInfo
import com.ss.android.framework.imageloader.base.statistics.SuccessInfo
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Time of day down to milliseconds, shared by every view; only logLoadStart uses it.
 */
private val dateFormat = SimpleDateFormat("HH:mm:ss.SSS")

internal fun ImageLoaderView.clearDebugInfo() {
    debugInfo = ""
}

internal fun ImageLoaderView.appendRequestOptions(option: RequestOptions) {
    debugInfo += buildRequestOptionsInfo(option)
    // Stamped after the options text is built, so startTime marks when the options were recorded,
    // in epoch milliseconds.
    startTime = System.currentTimeMillis()
}

internal fun ImageLoaderView.logLoadStart() {
    debugInfo += "Load start at ${dateFormat.format(Date())}\n"
}

internal fun ImageLoaderView.logLoadFail(failInfo: FailInfo) {
    appendFailDebugInfo(failInfo)
}

internal fun ImageLoaderView.logLoadSuccess(successInfo: SuccessInfo) {
    appendSuccessDebugInfo(successInfo)
}

private fun ImageLoaderView.appendFailDebugInfo(failInfo: FailInfo) {
    debugInfo += buildFailInfo(failInfo) + "\n"
}

private fun ImageLoaderView.appendSuccessDebugInfo(successInfo: SuccessInfo) {
    debugInfo += buildSuccessInfo(successInfo) + "\n"
}

private fun buildFailInfo(failInfo: FailInfo): String {
    val dataFailInfoList = failInfo.dataFailInfos
    val resourceFailInfo = failInfo.resourceFailInfo

    var result = "FailInfo: \n"
    // Each data failure goes on its own line; an empty list leaves the label followed by nothing.
    result += "DataFailInfo: ${dataFailInfoList.joinToString("\n")}\n"
    result += "ResourceFailInfo: $resourceFailInfo\n"

    return result
}

private fun buildSuccessInfo(successInfo: SuccessInfo): String {
    val dataSuccessInfoList = successInfo.dataSuccessInfos
    val dataFailInfoList = successInfo.dataFailInfos
    val resourceSuccessInfo = successInfo.resourceSuccessInfo
    val loadFrom = successInfo.loadFrom

    var result = "SuccessInfo: \n"
    result += "DataSuccessInfo: ${dataSuccessInfoList.joinToString("\n")}\n"
    // Data failures are listed in the success block too, one per line like the successes.
    result += "DataFailInfo: ${dataFailInfoList.joinToString("\n")}\n"
    result += "ResourceSuccessInfo: $resourceSuccessInfo\n"
    result += "Load From: $loadFrom\n"

    return result
}

private fun buildRequestOptionsInfo(requestOptions: RequestOptions): String {
    val priorityInfo = "Priority -> ${requestOptions.priority}\n"
    val diskCacheStrategyInfo = "DiskCacheStrategy -> ${requestOptions.diskCacheStrategy.describeDiskCacheStrategy()}\n"
    // Prints Glide's override width and height exactly as stored, with no special handling for
    // unset values.
    val sizeInfo = "Size -> (${requestOptions.overrideWidth}, ${requestOptions.overrideHeight})\n"

    var result = "RequestOptions: \n"
    result += priorityInfo
    result += diskCacheStrategyInfo
    result += sizeInfo

    return result
}

private fun DiskCacheStrategy.describeDiskCacheStrategy(): String = when (this) {
    DiskCacheStrategy.ALL -> "ALL"
    DiskCacheStrategy.NONE -> "NONE"
    DiskCacheStrategy.DATA -> "DATA"
    DiskCacheStrategy.RESOURCE -> "RESOURCE"
    DiskCacheStrategy.AUTOMATIC -> "AUTOMATIC"
    else -> "UNKNOWN"
}
