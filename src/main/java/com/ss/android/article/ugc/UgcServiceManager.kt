/*
 * One shared instance, reached through getInstance, holds the network provider the upload code
 * uses. The default provider moves each URL onto the API host and sends it through NetworkClient:
 * one argument makes a GET, and a body, with or without params, makes a POST.
 */
package com.ss.android.article.ugc

import com.ss.android.article.ugc.upload.service.UploadSettings
import com.ss.android.framework.finder.ApiPaths
import com.ss.android.network.NetworkClient
import java.net.URI

/**
 * The services the UGC code reaches. Its network provider posts to the app's API host: whatever
 * host a UGC URL names, its path and query go to ApiPaths.API_HOST.
 */
class UgcServiceManager private constructor() {

    /**
     * This is a var, so a caller can swap in another provider; the default is the object below.
     */
    var networkProvider: UploadSettings = ApiHostProvider

    private object ApiHostProvider : UploadSettings, UploadSettings.StringTransformer {
        /**
         * A URI's authority is its host plus any port, so the name carries no scheme or path.
         */
        override val name: String get() = URI(ApiPaths.API_HOST).authority
        override val version: Int get() = ApiPaths.API_VERSION.toInt()
        override val transformer: UploadSettings.StringTransformer get() = this

        private fun onApiHost(url: String): String {
            val uri = URI(url)
            // For example, a URL with path /v1/post and query q=1 becomes API_HOST +
            // "/v1/post?q=1". With no query, no "?" is added. Raw parts keep their
            // percent-encoding.
            return ApiPaths.API_HOST + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
        }

        override fun transform(source: String): String = NetworkClient.getInstance().get(onApiHost(source))

        override fun transform(source: String, extra: String): String =
            NetworkClient.getInstance().post(onApiHost(source), extra, null)

        override fun transform(source: String, extra: String, params: Map<String, String>): String =
            NetworkClient.getInstance().post(onApiHost(source), extra, null, params)
    }

    companion object {
        private val instance = UgcServiceManager()

        @JvmStatic
        fun getInstance(): UgcServiceManager = instance
    }
}
