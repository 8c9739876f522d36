package com.ss.android.application.app.notify.utils.image

import android.graphics.Bitmap

/**
 * A loaded image of a message, or the error that kept it from loading.
 */
class ImageResult(val url: String, val bitmap: Bitmap?, val error: Exception? = null)
