/*
 * Uploads the image held in a MediaInfo2 and reports the outcome as an UploadImageResponse. Local
 * and remote media both supply a path, and compression runs only when needCompress is set. Success
 * requires the server message to equal "success", and then only its data object is returned.
 */
package com.ss.android.commentcore.upload

import com.ss.android.commentcore.compose.model.MediaInfo2
import com.ss.android.commentcore.compose.model.UploadImageResponse
import com.ss.android.framework.finder.ApiPaths
import com.ss.android.network.NetworkClient
import com.ss.android.utils.parseJsonObject
import java.io.File

object ImageUploader {
    fun uploadImage(mediaInfo: MediaInfo2?, client: NetworkClient, needCompress: Boolean): UploadImageResponse {
        // Null or any other media type gives no path, which ends in a failed response with no
        // error.
        val pathToUpload: String? = when (mediaInfo) {
            is MediaInfo2.LocalMedia -> mediaInfo.path
            is MediaInfo2.RemoteMedia -> mediaInfo.media.path
            else -> null
        }

        if (pathToUpload != null) {
            try {
                val file = File(pathToUpload)
                val fileToUpload = if (needCompress) ImageCompressor.compress(pathToUpload) else file
                val respString = client.uploadFile("${ApiPaths.API_HOST}/image/upload", "image", "image/*", fileToUpload)
                val resp = respString.parseJsonObject()
                return if ("success" == resp.getString("message")) {
                    UploadImageResponse(true, null, resp.getJSONObject("data"))
                } else {
                    UploadImageResponse(false, response = resp)
                }
            } catch (e: Throwable) {
                return UploadImageResponse(false, e)
            }
        }
        return UploadImageResponse(false)
    }
}
