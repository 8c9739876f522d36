package com.ss.android.giphy.model

/** A GIF's size in pixels, as the GIF picker gives it. */
class ImageInfo2(val width: Int, val height: Int)
