/*
 * Turns a request's source (resource id, Uri, File, String or ImageUrlList) into one model whose
 * type tells which of uri, url or imageUrlList holds it, and toString reads only that property.
 * context carries per-request flags such as isThumbnail.
 */
package com.ss.android.framework.imageloader.base.request

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import com.ss.android.framework.imageloader.base.urllist.isEmpty
import java.io.File

/**
 * 代表图片请求的Model，包含图片的地址，来源，类型
 */
class RequestModel {

    var type: ModelType = ModelType.NONE

    /**
     * uri, url and imageUrlList are lateinit, so reading one that type does not point to throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uri: Uri

    lateinit var url: String

    lateinit var imageUrlList: ImageUrlList

    var tag: String? = null

    var context: RequestContext = RequestContext()

    private constructor() {
        type = ModelType.NONE
    }

    constructor(resId: Int, context: Context) {
        // Builds an android.resource Uri from the app's package name and the resource id.
        uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.packageName + "/" + resId)
        type = ModelType.URI
    }

    constructor(uri: Uri) {
        this.uri = uri
        type = ModelType.URI
    }

    constructor(imageUrlList: ImageUrlList) {
        if (isEmpty(imageUrlList)) {
            this.type = ModelType.NONE
        } else {
            this.imageUrlList = imageUrlList
            this.type = ModelType.IMAGE_URL_LIST
            // Stores a back-reference from the list to this model; if the list is reused in a
            // later model, it points to the newest one.
            imageUrlList.requestModel = this
        }
    }

    constructor(imageFileUri: File) {
        uri = Uri.fromFile(imageFileUri)
        type = ModelType.URI
    }

    constructor(constructResource: String) {
        when {
            // The case is chosen by prefix: an empty string gives NONE, a leading slash is a file
            // path, anything starting with http (https too) becomes URL, and the rest is parsed as
            // a Uri.
            constructResource.isEmpty() -> type = ModelType.NONE
            constructResource.startsWith("/") -> {
                uri = Uri.fromFile(File(constructResource))
                type = ModelType.URI
            }
            constructResource.startsWith("http") -> {
                url = constructResource
                type = ModelType.URL
            }
            else -> {
                uri = Uri.parse(constructResource)
                type = ModelType.URI
            }
        }
    }

    companion object RequestModelFactory {

        /**
         * empty returns this one shared instance, so every caller gets the same object.
         */
        private val EMPTY = RequestModel()

        val empty: RequestModel
            get() = EMPTY
    }

    override fun toString(): String {
        return when (type) {
            ModelType.IMAGE_URL_LIST -> imageUrlList.urls.toString()
            ModelType.URI -> uri.toString()
            ModelType.URL -> url
            ModelType.NONE -> ""
        }
    }

    enum class ModelType private constructor(val value: String) {
        NONE("none"),
        IMAGE_URL_LIST("urlList"),
        URI("uri"),
        URL("url");

    }

    /**
     * 图片请求的上下文
     */
    data class RequestContext(
            var isThumbnail: Boolean = false
    )
}
