/*
 * Supplies the authorization string that upload requests need. It caches the last token with its
 * server-given expiry, and fetches a new one from the get_auth endpoint when the cache is empty or
 * stale. getAuthorization is synchronized, so concurrent callers run one at a time and share the
 * cached auth and expireTime fields. Failures are thrown to the caller: CustomErrorException for a
 * non-success message or an already-expired token, and JSON exceptions for missing fields.
 */
package com.ss.android.article.ugc.upload.ttuploader.auth

import android.util.Log
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.utils.CustomErrorException
import com.ss.android.utils.parseJsonObject

object TTAuthProvider {

    @Synchronized
    @Throws(Throwable::class)
    fun getAuthorization(): String {
        val now = System.currentTimeMillis()
        // The clock is converted to seconds after adding the dependency's millisecond offset, plus
        // a 10-second margin, so a token is treated as stale 10 seconds before its expire_time.
        // For example, now=1_000_000 and offset=5_000 give 1_005_000/1000 + 10 = 1015.
        val nowClient = (now + UgcDependencies.dependency.timestamp) / 1000 + 10

        UgcManager.getInstance().ugcEditorConfig
                .log(Log.INFO, TAG, "auth: existing \nclient now: $now\nnow: $nowClient\nauth: ${if (this.auth.isNotEmpty()) "***" else ""}\nexpire: $expireTime")

        // get auth from server
        val auth: String
        // The cached token is reused only while it is non-empty and the margined clock is still
        // below its expiry. An empty auth always forces a fetch.
        auth = if (this.auth.isNotEmpty() && nowClient < expireTime) {
            this.auth
        } else {
            val domain = UgcManager.getInstance().uploadSettings.transformer
                    .transform("https://isub.${UgcManager.getInstance().uploadSettings.name}/api/${UgcManager.getInstance().uploadSettings.version}/article/pgc/get_auth")
            val result = domain.parseJsonObject()
            UgcManager.getInstance().ugcEditorConfig
                    .log(Log.INFO, TAG, "auth: resp: message: ${result.optString("message")}")
            // getString throws when "message" is absent, unlike the optString used for logging
            // just above, so a malformed response fails here.
            val message = result.getString("message")
            if (message == "success") {
                val resultData = result.getJSONObject("data")
                val newExpireTime = resultData.getLong("expire_time")
                val newAuth = resultData.getString("auth")
                // A fresh token that already falls inside the 10-second margin is rejected. The
                // cache is left unchanged, and the next call fetches again.
                if (nowClient < newExpireTime) {
                    expireTime = newExpireTime
                    this.auth = newAuth
                    this.auth
                } else {
                    throw CustomErrorException("server_auth_expired", "client now: $now\nnow: $nowClient\nexpire: $expireTime\nresp: $domain")
                }
            } else {
                throw CustomErrorException("server_$message", result.toString())
            }
        }
        return auth
    }

    private var expireTime: Long = 0
    private var auth: String = ""

    private val TAG = "ugc_upload_server"
}
