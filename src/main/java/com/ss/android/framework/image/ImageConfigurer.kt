package com.ss.android.framework.image

/** Configures an image component when it is created. */
interface ImageConfigurer<T> {
    fun configure(thisObj: T)
}
