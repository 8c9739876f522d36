/*
 * Passes the delegate's response and error unchanged to the wrapped j.a_2, and when that callback
 * is null the result is silently dropped.
 */
package com.ss.android.ttvideo.wrapper.delegate

import com.ss.ttvideoengine.d.j
import com.ss.ttvideoengine.f.a_2
import org.json.JSONObject

/**
 * 适配器类
 */
class ResponseCallbackAdapter(private val callback: j.a_2?) :
    HttpDelegate.ResponseCallback {

    override fun onResponse(response: JSONObject?, error: a_2?) {
        callback?.a(response, error)
    }
}
