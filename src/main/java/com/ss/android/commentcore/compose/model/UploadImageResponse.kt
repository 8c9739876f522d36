/*
 * Result of an image upload: a success flag, any thrown error, and the server JSON.
 */
package com.ss.android.commentcore.compose.model

import org.json.JSONObject

data class UploadImageResponse(
        val success: Boolean,
        val e: Throwable? = null,
        val response: JSONObject? = null
)
