package com.ss.android.article.ugc.upload.service

/** Upload configuration the app may register; the default adds nothing. */
interface UploadConfig {
    class DefaultImpl : UploadConfig
}
