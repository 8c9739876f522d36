package com.ss.android.utils.network

import com.google.gson.JsonElement

/** The server answered but not with success; json holds its whole reply. */
class ServerRespException(
        val errorCode: Int,
        message: String? = null,
        val json: JsonElement? = null
) : Exception(message ?: "server error $errorCode") {
    constructor(response: String) : this(0, response)
}
