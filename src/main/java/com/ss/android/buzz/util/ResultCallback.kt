/*
 * Callback for an API operation, reporting success and a failure message.
 */
package com.ss.android.buzz.util

/**
 * Api操作回调，success是是否成功，msg是失败的文案
 * */
interface ResultCallback {
    fun onResult(success: Boolean, msg: String?)
}
