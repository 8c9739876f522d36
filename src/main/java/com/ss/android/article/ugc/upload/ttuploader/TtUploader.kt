package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context

/** Keeps the uploader configuration the server sends, for the next uploads. */
object TtUploader {
    fun updateConfig(context: Context, configJson: String) {
        context.getSharedPreferences("tt_uploader_config", Context.MODE_PRIVATE).edit()
            .putString("config", configJson).apply()
    }
}
