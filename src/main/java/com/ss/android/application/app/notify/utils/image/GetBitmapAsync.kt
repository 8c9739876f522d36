package com.ss.android.application.app.notify.utils.image

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** Starts loading one image in the scope; the result comes with await(). */
fun getBitmapAsync(scope: CoroutineScope, context: Context, url: String): Deferred<ImageResult> =
    scope.async { awaitBitmap(context, url) }
