/*
 * Glue between an ImageView and Glide: it picks a bitmap transformation that matches the view's
 * current scale type, and it puts a finished Drawable or Bitmap into the view, starting the image
 * when it animates.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter

internal fun ImageView.getScaleTypeTransformation(): Transformation<Bitmap>? =
    when (scaleType) {
        ScaleType.CENTER_CROP -> CenterCrop()
        ScaleType.CENTER_INSIDE -> CenterInside()
        // FIT_START and FIT_END also map to FitCenter; CENTER, MATRIX and any other unlisted scale
        // type give null.
        ScaleType.FIT_CENTER, ScaleType.FIT_START, ScaleType.FIT_END -> FitCenter()
        ScaleType.FIT_XY -> CenterInside()
        else -> null
    }

internal fun ImageView.setImage(image: Any?) {
    when (image) {
        null -> setImageDrawable(null)
        is Drawable -> setImageDrawable(image)
        is Bitmap -> setImageBitmap(image)
    }

    if (image is Animatable) {
        image.start()
    }
}
