/*
 * Adapts an HttpDelegate to j. The three-argument a wraps j's callback in ResponseCallbackAdapter
 * before calling request, and the no-argument a calls cancel.
 */
package com.ss.android.ttvideo.wrapper.delegate

import com.ss.ttvideoengine.d.j

/**
 * 请求处理器适配器
 */
class RequestHandler(private val delegate: HttpDelegate) : j() {

    override fun a(url: String?, params: Map<String, String>?, callback: j.a_2?) {
        delegate.request(url, params, ResponseCallbackAdapter(callback))
    }

    override fun a() {
        delegate.cancel()
    }
}
