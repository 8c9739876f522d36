/*
 * Runs video-player HTTP requests through the app's Retrofit client on a background dispatcher and
 * reports the result to a ResponseCallback. Each request stores its Call in a shared field, so
 * cancel() can stop the most recent one.
 */
package com.ss.android.application.article.video.network

import com.bytedance.retrofit2.Call
import com.ss.android.framework.retrofit.RetrofitApiClient
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.ttvideo.wrapper.delegate.HttpDelegate
import com.ss.android.ttvideo.wrapper.delegate.onError
import com.ss.android.ttvideo.wrapper.delegate.onNetworkError
import com.ss.android.ttvideo.wrapper.delegate.onSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class TtvNetClientDelegate : HttpDelegate {

    var call: Call<String>? = null

    override fun request(urlString: String?, headers: Map<String, String>?, listener: HttpDelegate.ResponseCallback) {
        CoroutineScope(ExecutorProvider.apiDispatcher).launch {
            try {
                call = RetrofitApiClient.getInstance().getCall(urlString!!, headers)
                // A null body is thrown as an exception, so it reaches onNetworkError just like a
                // failed execute. A body that is not valid JSON goes to onError instead.
                val response = call?.execute()?.body() ?: throw java.lang.Exception("TTNet is not available")
                try {
                    val json = JSONObject(response)
                    listener?.onSuccess(json)
                } catch (e: JSONException) {
                    listener?.onError(e)
                }

            } catch (exception: java.lang.Exception) {
                listener?.onNetworkError(exception)
            }
        }
    }

    override fun cancel() {
        call?.let { if (!it.isCanceled()) it.cancel() }
    }

}
