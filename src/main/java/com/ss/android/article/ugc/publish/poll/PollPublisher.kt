/*
 * Publishes a poll for an upload task by posting a JSON vote request to the UGC server. publish
 * checks that the task carries poll publish info and image upload info. buildOptions turns the
 * poll options into a JSON array, pairing each option with its uploaded image when there are
 * images. postPoll assembles the full body, sends it through the settings transformer and parses
 * the reply. Exceptions raised after the type checks come back as a UgcPublishResp carrying an
 * error code, while a type mismatch yields null.
 */
package com.ss.android.article.ugc.publish.poll

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publish.UgcPublisher
import com.ss.android.article.ugc.upload.publishinfo.UgcPollPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getStackTraceString
import com.ss.android.utils.getThrowableErrorCode
import com.ss.android.utils.toJsonObject
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import org.json.JSONArray
import org.json.JSONObject

class PollPublisher: UgcPublisher {

    /**
     * Returns null, not an error response, when either cast fails. The catch mainly covers
     * buildOptions, such as the count mismatch, and the JSON assembly in postPoll that runs before
     * postPoll's own try.
     */
    override fun publish(task: UgcUploadTask): UgcPublishResp? {
        val publishInfo = task.publishInfo as? UgcPollPublishInfo ?: return null
        val uploadInfo = task.uploadInfo as? UgcImageUploadInfo ?: return null
        return try {
            val options = buildOptions(uploadInfo, publishInfo)
            val resp = postPoll(publishInfo, options)
            resp
        } catch (e: Exception) {
            UgcPublishResp().apply {
                setErrorCode(e.getThrowableErrorCode())
            }
        }
    }

    /**
     * Without images, each option is sent as text only. With images, both lists must be the same
     * length and are paired by index: options [A, B, C] with images [x, y, z] give {A, x}, {B, y},
     * {C, z}. Three options with two images throw with the message "count not match: title_3 :
     * image_2".
     */
    private fun buildOptions(uploadInfo: UgcImageUploadInfo, publishInfo: UgcPollPublishInfo): JSONArray {
        return JSONArray().apply {
            if (uploadInfo.imageItems.isEmpty()) {
                for (option in publishInfo.options) {
                    put(JSONObject().apply {
                        val (title, cover) = option
                        put("text", title)
                    })
                }
            } else {
                if (uploadInfo.imageItems.size != publishInfo.options.size) {
                    throw IllegalArgumentException("count not match: title_${publishInfo.options.size} : image_${uploadInfo.imageItems.size}")
                }
                val count = publishInfo.options.size
                for (i in 0 until count) {
                    val (title, cover) = publishInfo.options[i]
                    val imageItem = uploadInfo.imageItems[i].toJsonObject()
                    put(JSONObject().apply {
                        put("text", title)
                        put("image", imageItem)
                    })
                }
            }
        }
    }

    private fun postPoll(publishInfo: UgcPollPublishInfo, options: JSONArray): UgcPublishResp {
        val settings = UgcManager.getInstance().uploadSettings
        // The host and API version come from uploadSettings, so the endpoint follows whatever name
        // and version are configured.
        val url = "https://i.${settings.name}/api/${settings.version}/ugc/post_vote"
        val json = JSONObject()
        // The poll title is sent as both title and content.
        json.put("title", publishInfo.title)
        json.put("content", publishInfo.title)
        json.put("article_class", 0)
        json.put("source", UgcManager.getInstance().legacyFlags.code)
        json.put("publish_type", 1)
        val voteInfo = JSONObject().apply {
            put("options", options)
            put("end_time", publishInfo.endTimeInSec)
        }
        json.put("vote_info", voteInfo)
        // Permissions, rich spans, GPS and POI fields are added only when present. An empty
        // richSpans list leaves rich_contents out entirely.
        publishInfo.permissions?.let { json.put("group_permissions", it.toJsonObject()) }
        if (publishInfo.richSpans.isNotEmpty()) {
            val spans = JSONArray().apply {
                for (span in publishInfo.richSpans) {
                    put(span.toJsonObject())
                }
            }
            json.put("rich_contents", spans)
        }
        publishInfo.gpsInfo?.let { json.put("gps_info", it.toJsonObject()) }
        publishInfo.poiInfo?.let { json.put("poi_info", it.toJsonObject()) }
        val body = json.toString()
        // This map is handed to transform() and then read back as the response headers for the log id
        // and the log.
        val headers = mutableMapOf<String, String>()
        // Declared outside the try so the failure log shows whatever was received. It stays empty
        // if transform() itself threw.
        var resp = ""
        return try {
            resp = settings.transformer.transform(url, body, headers)
            val baseResp = GsonProvider.getDefaultGson().fromJson<BaseResp<UgcPublishResp>>(resp, PollRespType().type)
            // The 403 permission status is checked before isSuccess, so a forbidden reply raises
            // ForbiddenException rather than the generic ServerRespException.
            if (baseResp.permissionStatus == 403) throw ForbiddenException(baseResp.permissionStatus)
            if (!baseResp.isSuccess) throw ServerRespException(baseResp.errorCode, null, JsonParser().parse(resp))
            // A null data throws NullPointerException here, which the catch below turns into an
            // error response like any other failure. The log level follows the returned object's
            // own isSuccess.
            baseResp.data!!.apply {
                headers["X-Tt-Logid"]?.let { setLogId(it) }
                UgcManager.getInstance().ugcEditorConfig.log(if (isSuccess()) Log.INFO else Log.ERROR,
                    "ugc_upload_server", buildString {
                    append("publish_poll: \n")
                    append("url: ").append(url).append("\n")
                    append("body: ").append(body).append("\n")
                    append("resp: ").append(resp).append("\n")
                    append("resp_headers:").append(headers.entries.joinToString("\n") { "${it.key}: ${it.value}" })
                })
            }
        } catch (t: Throwable) {
            UgcManager.getInstance().ugcEditorConfig.log(Log.ERROR, "ugc_upload_server", buildString {
                append("publish_poll: \n")
                append("url: ").append(url).append("\n")
                append("body: ").append(body).append("\n")
                append("resp: ").append(resp).append("\n")
                append("resp_headers:").append(headers.entries.joinToString("\n") { "${it.key}: ${it.value}" }).append("\n")
                append("exception: ").append(t.getStackTraceString())
            })
            UgcPublishResp().apply {
                setErrorCode(t.getThrowableErrorCode())
            }
        }
    }

    /**
     * A named TypeToken subclass keeps the full generic type BaseResp<UgcPublishResp> at runtime,
     * so Gson can build the nested data object.
     */
    private class PollRespType: TypeToken<BaseResp<UgcPublishResp>>()
}
