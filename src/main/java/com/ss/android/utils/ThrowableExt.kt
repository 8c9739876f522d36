package com.ss.android.utils

import android.util.Log
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException

fun Throwable.getStackTraceString(): String = Log.getStackTraceString(this)

/** A short code naming what failed: the server's error number, a refusal, or the exception's class. */
fun Throwable.getThrowableErrorCode(): String = when (this) {
    is ServerRespException -> "server_$errorCode"
    is ForbiddenException -> "forbidden_$permissionStatus"
    else -> javaClass.simpleName
}
