package com.ss.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** The image at [path] decoded at the smallest power-of-two sampling that keeps it at least [width] x [height]; null when it is no image. */
fun Context.decodeSampledBitmap(path: String?, width: Int, height: Int): Bitmap? {
    path ?: return null
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, options)
    if (options.outWidth <= 0 || options.outHeight <= 0) return null
    var sample = 1
    while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2
    return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
}
