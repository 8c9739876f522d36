/*
 * Treats a null list, or one with no URLs, as empty.
 */
@file:JvmName("ImageUrlListChecker")

package com.ss.android.framework.imageloader.base.urllist

/**
 * ImageUrlList本身的校验器
 */
fun isEmpty(imageUrlList: ImageUrlList?): Boolean {
    return imageUrlList == null || imageUrlList.urls?.isEmpty() != false
}
