/*
 * Declares an antifraud service contract that exposes a context and optional token, takes a
 * callback, config, extra JSON info and device id, and reports whether a URL is blocked.
 */
package com.bytedance.common.antifraud

import android.content.Context
import org.json.JSONObject

/**
 * Antifraud Service
 */
interface AntifraudService {
    val context: Context
    val token: String?

    fun start()

    fun setCallback(callback: AntifraudCallback?)

    fun setConfig(config: AntifraudConfig)

    fun setExtraInfo(extraInfo: JSONObject?)

    fun setDeviceId(deviceId: String)

    fun isBlocked(url: String) : Boolean

    companion object

}
