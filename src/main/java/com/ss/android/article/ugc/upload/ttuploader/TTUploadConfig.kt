/*
 * Reads the uploader settings from the JSON string that TtUploader.updateConfig stores under
 * "config" in "tt_uploader_config". The string is parsed again on every getter call, so a newly
 * stored config takes effect on the next read. A missing or malformed string, a missing key, or a
 * per-network array too short for the asked index each falls back to the default written here.
 */
package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context
import com.ss.android.framework.finder.ApiPaths
import org.json.JSONObject

/**
 * The uploader's settings: the configuration the server sent (kept by [TtUploader]), else the
 * defaults. Per-network values are arrays indexed by network type (0 wifi, 1 4G, 2 other).
 */
object TTUploadConfig {
    private fun config(context: Context): JSONObject = try {
        // When nothing has been saved yet, the stored value is null and parses as an empty object.
        JSONObject(context.getSharedPreferences("tt_uploader_config", Context.MODE_PRIVATE).getString("config", null) ?: "{}")
    } catch (e: Exception) {
        // Malformed stored JSON is treated like no config at all, so every getter returns its
        // default.
        JSONObject()
    }

    /**
     * Returns default when the key is absent, is not an array, or holds no number at networkType.
     * For example, slice_size [1048576] with networkType 1 gives 524288.
     */
    private fun perNetwork(context: Context, key: String, networkType: Int, default: Int): Int =
        config(context).optJSONArray(key)?.optInt(networkType, default) ?: default

    /** The host uploads go to: the configured one, else the API host. */
    @JvmStatic
    fun getFileUploadDomain(context: Context): String = config(context).optString("file_upload_domain", ApiPaths.API_HOST)

    @JvmStatic
    fun getMediaUploadDomain(context: Context): String = config(context).optString("media_upload_domain", ApiPaths.API_HOST)

    @JvmStatic
    fun getUserKey(context: Context): String = config(context).optString("user_key", "")

    /**
     * Only the number 1 turns this on; an absent key or any other value means off.
     */
    @JvmStatic
    fun isExternDnsEnabled(context: Context): Boolean = config(context).optInt("enable_extern_dns", 0) == 1

    @JvmStatic
    fun getFileRetryCount(context: Context, networkType: Int) = perNetwork(context, "file_retry_count", networkType, 1)

    @JvmStatic
    fun getSliceRetryCount(context: Context, networkType: Int) = perNetwork(context, "slice_retry_count", networkType, 2)

    @JvmStatic
    fun getSliceSize(context: Context, networkType: Int) = perNetwork(context, "slice_size", networkType, 512 * 1024)

    @JvmStatic
    fun getSocketNum(context: Context, networkType: Int) = perNetwork(context, "socket_num", networkType, 1)

    @JvmStatic
    fun getSliceTimeout(context: Context, networkType: Int) = perNetwork(context, "slice_timeout", networkType, 40)

    @JvmStatic
    fun getMaxFailTime(context: Context, networkType: Int) = perNetwork(context, "max_fail_time", networkType, 30)
}
