/*
 * Publishes an image post to the server. publish first checks that the task carries image upload
 * info and image publish info. It then builds a JSON body with buildPublishParams, sends it
 * through the upload settings' transformer, and parses the reply. A forbidden permission status or
 * an unsuccessful reply is thrown inside the same try that catches it, so a failure after the body
 * is built comes back as a UgcPublishResp holding only an error code. Each image entry carries its
 * upload uri, optional per-image meta, and a pixel size read from the file's bounds.
 */
package com.ss.android.article.ugc.publish.images

import android.graphics.BitmapFactory
import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.publish.effect.UgcPublishEffectParam
import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publish.UgcPublisher
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getStackTraceString
import com.ss.android.utils.getThrowableErrorCode
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import com.ss.android.utils.toJsonArray
import com.ss.android.utils.toJsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection

private const val LOG_TAG = "ugc_upload_server"

class ImagePublisher : UgcPublisher {

    override fun publish(task: UgcUploadTask): UgcPublishResp? {
        val uploadInfo = task.uploadInfo

        // Returns null for any non-image upload, and the safe cast below also returns null when
        // the publish info is not image publish info.
        if (uploadInfo !is UgcImageUploadInfo)
            return null

        return (task.publishInfo as? UgcImagesPublishInfo)?.let { publishInfo ->
            val networkProvider = UgcManager.getInstance().uploadSettings

            val transformer = networkProvider.transformer

            val apiHost = networkProvider.name
            val host = "i.$apiHost"
            val version = networkProvider.version
            val url = "https://$host/api/$version/ugc/post_images"
            val body = buildPublishParams(publishInfo, uploadInfo).toString()
            val respHeaders = mutableMapOf<String, String>()
            // Declared outside the try so the catch log can show any reply text already received;
            // it stays empty when transform itself throws.
            var result = ""

            try {
                // respHeaders goes in empty and is read afterwards for the log id and the logs.
                result = transformer.transform(url, body, respHeaders)
                val resp = GsonProvider.getDefaultGson().fromJson<BaseResp<UgcPublishResp>>(result, object : TypeToken<BaseResp<UgcPublishResp>>() {}.type)

                // Only 403 gets special handling; any other permission status falls through to the
                // success check.
                when (resp.permissionStatus) {
                    HttpURLConnection.HTTP_FORBIDDEN -> throw ForbiddenException(resp.permissionStatus)
                }

                // The error code and raw reply JSON travel to the catch below, which turns them
                // into an error response.
                if (!resp.isSuccess) {
                    throw ServerRespException(resp.errorCode, json = JsonParser().parse(result))
                }
                // A null data field on a successful reply throws here, and the catch turns that
                // into an error response too.
                val data = resp.data!!
                respHeaders["X-Tt-Logid"]?.let {
                    data.setLogId(it)
                }

                UgcManager.getInstance().ugcEditorConfig.apply {
                    // The log level follows data.isSuccess(), so a parsed reply that reports
                    // failure is logged as an error.
                    log(if(data.isSuccess()) Log.INFO else Log.ERROR, LOG_TAG, "publish_images: \nurl: $url\nparams: $body\nresp: $result")
                    log(if(data.isSuccess()) Log.INFO else Log.ERROR, LOG_TAG,  "publish_images: \nurl: $url\nbody: $body\nresp: $result\nresp_headers:${respHeaders.entries.joinToString("\n") { "${it.key}: ${it.value}" }}")
                }

                return@let data
            } catch (e: Throwable) {
                UgcManager.getInstance().ugcEditorConfig.log(Log.ERROR,  LOG_TAG, "publish_images: \nurl: $url\nbody: $body\nresp: $result\nresp_headers:${respHeaders.entries.joinToString("\n") { "${it.key}: ${it.value}" }}\nexception: ${e.getStackTraceString()}")
                // The returned response holds only the error code derived from the caught
                // throwable.
                return UgcPublishResp().apply {
                    setErrorCode(e.getThrowableErrorCode())
                }
            }
        }
    }

    private fun buildPublishParams(publishInfo: UgcImagesPublishInfo, uploadInfo: UgcImageUploadInfo): JSONObject {
        return JSONObject().apply {
            put("article_class", 3)
            put("publish_type", 1)
            put("source", UgcManager.getInstance().legacyFlags.code)
            put("title", publishInfo.title)

            // One bounds-only Options object serves every image, so decodeFile fills outWidth and
            // outHeight without loading pixels, and both are read right after each decode.
            val decodeBounds = lazyOf(BitmapFactory.Options().apply { inJustDecodeBounds = true })


            val imagesArray = JSONArray()

            //图片meta信息
            val imageMetaEffective = publishInfo.metaData?.imageMetaArray?.let {
                it.length() == uploadInfo.imageItems.size
            } ?: false

            uploadInfo.imageItems.forEachIndexed { index, imageUploadItem ->
                imagesArray.put(JSONObject().apply {
                    val imageMeta = try {
                        // An entry that is not a JSON object throws; it is reported to the crash
                        // reporter and that image is sent without meta.
                        if (imageMetaEffective) publishInfo.metaData?.imageMetaArray?.getJSONObject(index) else null
                    } catch (e: JSONException) {
                        CrashReporter.logException(RuntimeException("index: $index; array: ${publishInfo.metaData?.imageMetaArray}", e))
                        null
                    }
                    put("uri", imageUploadItem.imageUri)
                    imageMeta?.let {
                        put("meta", it)
                    }

                    //宽高
                    BitmapFactory.decodeFile(imageUploadItem.filePath, decodeBounds.value)
                    put("width", decodeBounds.value.outWidth)
                    put("height", decodeBounds.value.outHeight)
                })
            }

            publishInfo.metaData?.apply {
                this.music?.apply {
                    // A missing song id is sent as 0, and any music also marks the post's
                    // i18n_article_class as slide.
                    put("song_id", this.id ?: 0L)
                    put("i18n_article_class", "slide")
                }
            }

            //组图
            put("images", imagesArray)

            //标签
            put("forum_ids", publishInfo.topicIds.toJsonArray())

            publishInfo.permissions?.toJsonObject()?.let {
                put("group_permissions", it)
            }

            //富文本
            if (publishInfo.richSpans.isNotEmpty()) {
                val richSpansArray = JSONArray()
                publishInfo.richSpans.forEach {
                    richSpansArray.put(it.toJsonObject())
                }
                put("rich_contents", richSpansArray)
            }

            publishInfo.veEffects?.apply {
                val array = JSONArray()

                // A null effect id throws here, and since the body is built before publish's try,
                // that exception escapes publish uncaught.
                map { UgcPublishEffectParam(it.type, it.id!!) }.forEach {
                    array.put(it.toJsonObject())
                }
                put("effect_info", array)
            }

            //地点
            publishInfo.poiInfo?.toJsonObject()?.let { put("poi_info", it) }
            //gps信息
            publishInfo.gpsInfo?.toJsonObject()?.let { put("gps_info", it) }

            // i18n_is_shot is added only when isShot is non-null.
            publishInfo.isShot?.apply {
                put("i18n_is_shot", this)
            }
        }
    }
}
