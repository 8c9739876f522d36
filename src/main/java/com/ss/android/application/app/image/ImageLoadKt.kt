/*
 * Extension functions that load images into image views. loadSimpleImage picks its request from
 * its flags: plain with fade-in, rounded corners, or plain. loadBzImage sets the GIF format and
 * thumbnail transformations first. It then loads either the local URI or the remote URL list, and
 * sends any thrown error to the image loader's exception handler.
 */
package com.ss.android.application.app.image

import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BzImage
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.framework.imageloader.base.request.ImageFormat
import com.ss.android.uilib.base.SSImageView

fun SSImageView.loadSimpleImage(
    url: String?,
    placeholder: Int = 0,
    noRadius: Boolean = false,
    radii: FloatArray? = null
) {
    // noRadius wins over radii, and only this branch turns on fade-in.
    if (noRadius) {
        setPlaceholder(placeholder).enableFadeIn().loadUrl(url)
    } else if (radii != null && radii.size == 8) {
        // Only an eight-value array is used as corner radii, and any other size falls through to
        // the plain branch. The second setPlaceholder swaps a zero placeholder for the list-page
        // default.
        setPlaceholder(placeholder).setResizeOption(
            CornerRadii().setRadii(
                radii
            )
        ).setPlaceholder(if (placeholder != 0) placeholder else R.drawable.default_simple_image_holder_listpage)
            .loadUrl(url)
    } else {
        setPlaceholder(placeholder).loadUrl(url)
    }
}

fun ImageLoaderView.loadBzImage(bzImage: BzImage?) {
    try {
        bzImage?.run {
            if (isGif) setImageFormat(ImageFormat.GIF)
            // The thumbnail URL feeds the transformations, while the full URL list is what the
            // remote branch loads.
            setTransformations(bzImage.getThumbUrlImageUrl())
        }
        var localUri: String? = null
        bzImage?.run {
            localUri = this.localUri
        }

        // A non-blank local URI wins over the remote URL list. With a null bzImage, loadWithTransformations
        // gets null.
        if (!localUri.isNullOrBlank()) {
            imageLoader.forView(this).loadUrl(localUri)
                .apply(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        } else {
            imageLoader.forView(this).loadWithTransformations(bzImage?.getUrlImageUrl())
                .apply(_imageOption)
                .listener(_drawableCallback)
                .into(this)
        }
    } catch (throwable: Throwable) {
        // The safe call means that with no handler registered, the error is dropped silently.
        BaseImageLoader.getExceptionHandler()?.onException(throwable)
    }
}
