/*
 * Contract that RequestHandler forwards to: request answers through ResponseCallback with a JSON
 * response or an a_2 error, and cancel is called from RequestHandler.a().
 */
package com.ss.android.ttvideo.wrapper.delegate

import com.ss.ttvideoengine.f.a_2
import org.json.JSONObject

/**
 * HTTP请求代理接口
 */
interface HttpDelegate {
    fun request(url: String?, params: Map<String, String>?, callback: ResponseCallback)

    fun cancel()

    /**
     * 请求回调
     */
    interface ResponseCallback {
        fun onResponse(response: JSONObject?, error: a_2?)
    }

}
