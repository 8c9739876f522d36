/*
 * Second step of a request. The load methods pick a source (resource id, uri, url list, file or
 * url) and return a Drawable RequestBuilder, while the as methods choose Bitmap, Drawable or File
 * output. The remaining methods report cache and loading state and pause or resume work.
 */
package com.ss.android.framework.imageloader.base

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import com.ss.android.framework.imageloader.base.request.RequestBuilder
import java.io.File

interface ImageRequestBuilder {
    fun loadResource(resId: Int): RequestBuilder<Drawable>

    fun loadUri(uri: Uri?): RequestBuilder<Drawable>

    fun loadWithTransformations(imageUrlList: ImageUrlList?): RequestBuilder<Drawable>

    fun loadFile(file: File?): RequestBuilder<Drawable>

    fun loadUrl(url: String?): RequestBuilder<Drawable>

    fun asBitmap(): RequestBuilder<Bitmap>

    fun asDrawable(): RequestBuilder<Drawable>

    fun asFile(): RequestBuilder<File>

    fun isDiskCacheEnabled(): Boolean

    fun isMemoryCacheEnabled(): Boolean

    fun isLoading():Boolean

    fun pause()

    fun resume()

    fun isCancelled(): Boolean
}
