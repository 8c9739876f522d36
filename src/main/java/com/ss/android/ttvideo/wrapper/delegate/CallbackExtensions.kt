/*
 * Shortcuts for answering a ResponseCallback. Success passes the JSON with a null error, while
 * failures pass a null response and an a_2 built from -9998, or -9994 for network failures, plus
 * e.toString().
 */
package com.ss.android.ttvideo.wrapper.delegate

import com.ss.ttvideoengine.f.a_2
import org.json.JSONObject

/**
 * 扩展函数使回调更简洁
 */
fun HttpDelegate.ResponseCallback.onSuccess(response: JSONObject) {
    onResponse(response, null)
}

fun HttpDelegate.ResponseCallback.onError(e: Exception) {
    onResponse(null, a_2("", -9998, e.toString()))
}

fun HttpDelegate.ResponseCallback.onNetworkError(e: Exception) {
    onResponse(null, a_2("", -9994, e.toString()))
}
