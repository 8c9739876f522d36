package com.ss.android.buzz.frontier

import com.ss.android.framework.finder.ApiPaths
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ThreadPools
import org.json.JSONObject

/**
 * The device's session on the server's long-connection channel: register sends the device and
 * install ids, cookie and language; update sends them again after a login; sync repeats the last
 * one. Each is posted in the background; the session counts as connected once the server took it.
 */
class BuzzSessionManager {
    @Volatile
    private var last: JSONObject? = null

    @Volatile
    private var connected = false

    fun isConnected(): Boolean = connected

    fun register(deviceId: String, installId: String, cookie: String?, language: String) =
        send("register", deviceId, installId, cookie, language)

    fun update(deviceId: String, installId: String, cookie: String?, language: String) =
        send("update", deviceId, installId, cookie, language)

    fun sync() {
        last?.let { post("sync", it) }
    }

    private fun send(action: String, deviceId: String, installId: String, cookie: String?, language: String) {
        val body = JSONObject().put("device_id", deviceId).put("install_id", installId)
            .put("cookie", cookie ?: "").put("language", language)
        last = body
        post(action, body)
    }

    private fun post(action: String, body: JSONObject) {
        ThreadPools.runBackground {
            connected = try {
                JSONObject(NetworkClient.getInstance().post(ApiPaths.buildUrl("/frontier/$action"), body.toString(), null))
                    .optString("message") == "success"
            } catch (e: Exception) {
                false
            }
        }
    }
}
