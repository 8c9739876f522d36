package com.ss.android.utils

import android.graphics.BitmapFactory

/** The width and height of the image file at this path; 0s when it is no image. */
fun String.getImageSize(): IntArray {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(this, options)
    return intArrayOf(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
}
