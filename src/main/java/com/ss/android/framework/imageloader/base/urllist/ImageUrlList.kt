/*
 * Wraps a list of image URLs with an identity key used for hashing, equality and toString; when no
 * usable key is given, the url list itself serves as the key. requestModel is a back-reference
 * filled in by RequestModel.
 */
package com.ss.android.framework.imageloader.base.urllist

import com.ss.android.framework.imageloader.base.request.RequestModel

class ImageUrlList {

    var requestModel: RequestModel? = null

    private val key: Any?
    private var hashCache: Int = 0

    val urls: List<String>

    constructor(urls: List<String>, key: Any?) {
        this.urls = urls
        // Validator.isNonEmpty rejects null and empty strings, so ImageUrlList(urls, "") keys on
        // urls, while any other key object, even an empty collection, is kept.
        this.key = if (Validator.isNonEmpty(key)) key else urls
    }

    override fun hashCode(): Int {
        if (hashCache == 0) {
            // The hash is computed lazily; a key whose hash is 0 is recomputed on each call and
            // gives the same result.
            hashCache = if (key != null) key.hashCode() else 0
        }
        return hashCache
    }

    override fun equals(obj: Any?): Boolean {
        if (obj === this) {
            return true
        }
        if (obj is ImageUrlList) {
            // The key is what hashCode reads, so lists with different keys are never equal.
            if (key != null) {
                return obj.key == key
            }

            if (urls == obj.urls) {
                return true
            }

            if (obj.urls.size == urls.size) {
                (0 until urls.size)
                        .firstOrNull { obj.urls[it] != urls[it] }
                        ?: return true
            }
        }
        return false
    }

    override fun toString(): String {
        return key.toString()
    }

    companion object Validator {
        fun isNonEmpty(`object`: Any?): Boolean {
            return `object` != null && (`object` !is String ||
                    `object`.length > 0)
        }
    }
}
