/*
 * Sends a finished video upload to the server as a post and returns the server's answer. First the
 * key frame path is fetched for the task's upload state. Then the request body is built from
 * VideoPublishParams and sent through the transformer from the upload settings. The reply is
 * parsed as a BaseResp. Every path logs the request and the reply, and any throwable is turned
 * into a UgcPublishResp that carries an error code.
 */
package com.ss.android.article.ugc.publish.video

import android.util.Log
import com.bytedance.service.locator.ServiceLocator
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.base.UgcFileSource
import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publish.UgcPublisher
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getStackTraceString
import com.ss.android.utils.getThrowableErrorCode
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import com.ss.android.utils.toJsonString
import java.net.HttpURLConnection
import kotlinx.coroutines.runBlocking

class VideoPublishModel : UgcPublisher {
    override fun publish(task: UgcUploadTask): UgcPublishResp? {
        // Only video tasks are handled here; any other uploadInfo or publishInfo type returns null
        // rather than an error response.
        val uploadExtra = task.uploadInfo as? UgcVideoUploadInfo ?: return null
        val publishExtra = task.publishInfo as? UgcVideoPublishInfo ?: return null

        // runBlocking holds the calling thread until fetchPath's deferred completes. This must
        // finish before buildParams runs, because buildParams copies keyFrameUri into the request.
        publishExtra.keyFrameUri = runBlocking {
            ServiceLocator.get(UgcFileSource::class.java).fetchPath((task.uploadInfo as? UgcVideoUploadInfo)?.stateId).await()
        }

        val settings = UgcManager.getInstance().uploadSettings
        val transformer = settings.transformer
        // The host is the settings name with an "i." prefix, and the path embeds the settings
        // version.
        val hostName = "i." + settings.name
        val url = "https://" + hostName + "/api/" + settings.version + "/ugc/post_video"

        val params = VideoPublishParams.buildParams(publishExtra, uploadExtra)
        val reqBody = params.toJsonString() //发送的正文

        // transform fills respHeaders. respBody is declared outside the try so the catch block can
        // log whatever body had already arrived.
        val respHeaders = mutableMapOf<String, String>()
        var respBody = ""
        return try {
            respBody = transformer.transform(url, reqBody, respHeaders)
            val rawResp = GsonProvider.getDefaultGson().fromJson<BaseResp<UgcPublishResp>>(
                respBody,
                object : TypeToken<BaseResp<UgcPublishResp>>() {}.type
            )
            // The permission status is checked before isSuccess, so a 403 status raises
            // ForbiddenException even when the reply would also fail the success check.
            if (rawResp.permissionStatus == HttpURLConnection.HTTP_FORBIDDEN) {
                throw ForbiddenException(rawResp.permissionStatus)
            } else if (!rawResp.isSuccess) {
                // The raw body is re-parsed into a JSON tree so the exception carries the server's
                // full reply next to its error code.
                throw ServerRespException(rawResp.errorCode, json = JsonParser().parse(respBody))
            }

            // A successful reply with null data throws here, and the catch below turns it into an
            // error response.
            val data = rawResp.data!!
            //log_id在header里
            respHeaders["X-Tt-Logid"]?.let {
                data.setLogId(it)
            }
            // The log level follows the publish result inside data, not the transport-level
            // success already checked above.
            UgcManager.getInstance().ugcEditorConfig.log(
                if (data.isSuccess()) Log.INFO else Log.ERROR, //log level
                "ugc_upload_server", //tag
                //log content
                "publish_video: \n" +
                        "url: $url\nbody: $reqBody\nresp: $respBody\nresp_headers:${respHeaders.entries.joinToString(separator = "\n", transform = { "${it.key}: ${it.value}" })}"
            )

            data
        } catch (e: Throwable) {
            UgcManager.getInstance().ugcEditorConfig.log(
                Log.ERROR, //log level
                "ugc_upload_server", //tag
                //log content
                "publish_video: \n" + "url: $url\nbody: $reqBody\nresp: $respBody\nresp_headers:${respHeaders.entries.joinToString(separator = "\n", transform = { "${it.key}: ${it.value}" })}\nexception: ${e.getStackTraceString()}"
            )

            UgcPublishResp().apply {
                setErrorCode(e.getThrowableErrorCode())
            }
        }
    }
}
