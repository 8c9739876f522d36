package com.ss.android.framework.imageloader.base.request

/** How an image is to be decoded: still or animated. */
enum class ImageFormat { STANDARD, GIF }

/** The bitmap configuration to decode into. */
enum class ImageDecodeFormat { PREFER_ARGB_8888, PREFER_RGB_565 }

/** The order in which pending requests are fetched. */
enum class Priority { LOW, NORMAL, HIGH, IMMEDIATE }

/** The request a result belongs to. */
class ImageRequest(val model: RequestModel?)

/** A listener carried in request options. */
class RequestListener {
    fun copy(): RequestListener = RequestListener()
}

/** Where a request comes from, carried in request options. */
data class ImageContext(var page: String? = null)
