/*
 * Holds one upload switch, constant false and not reassignable.
 */
package com.ss.android.article.ugc.upload

/**
 * 上传配置 flag
 */
internal object UploadFlags {
    val enabled: Boolean = false
}
