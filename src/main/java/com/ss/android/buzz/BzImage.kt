/*
 * Holds one image's description from the server: full and thumbnail URL lists, their uris, size,
 * gif flag and local path. Gson reads it through the SerializedName keys, and it moves between
 * components as a Parcelable. The URL accessors build their results lazily: collectUrls keeps the
 * non-empty urls, each string list is cached on its first call, and each ImageUrlList is built
 * from its cached strings plus the matching uri.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.imageloader.base.urllist.ImageUrlList
import java.io.Serializable

class BzImage constructor(
    @SerializedName("url_list") private val urlList: MutableList<UrlListItem>? = null,
    @SerializedName("thumb_url_list") private val thumbUrlList: MutableList<UrlListItem>? = null, // 缩略图url列表
    @SerializedName("width") val width: Int = 0, // 原图宽
    @SerializedName("uri") private val uri: String = "",
    @SerializedName("thumb_uri") private val thumbUri: String = "", // 缩略图uri
    @SerializedName("height") val height: Int = 0, // 原图高
    @SerializedName("is_gif") val isGif: Boolean = false, // 是否是gif
    @SerializedName("local_uri") var localUri: String? = null
) : Parcelable, Serializable {

    /**
     * Transient, so Java serialization and Gson skip these caches; once filled they are not reset,
     * so they reflect the URL lists as they were at first access.
     */
    @Transient private var thumbUrlImageUrlList:ImageUrlList? = null
    @Transient private var urlImageUrlList:ImageUrlList? = null
    @Transient private var urlStringList:List<String>? = null
    @Transient private var thumbUrlStringList:List<String>? = null
    private var openTimeMonitor: Boolean = false
    private var openThumbnail: Boolean = false

    /**
     * Reads in the same order writeToParcel writes; a null uri or thumbUri becomes an empty
     * string, and the gif flag is true only for byte 1.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(UrlListItem.CREATOR),
        source.createTypedArrayList(UrlListItem.CREATOR),
        source.readInt(),
        source.readString()?:"",
        source.readString()?:"",
        source.readInt(),
        1.toByte() == source.readByte(),
        source.readString()
    )

    fun getUrlImageUrl(): ImageUrlList? {
        // Once built, the wrapper is non-null, since a missing URL list falls back to an empty
        // list.
        urlImageUrlList = urlImageUrlList
                ?: ImageUrlList(getUrlStrings()?: emptyList(), uri)
        return urlImageUrlList
    }

    fun getThumbUrlImageUrl(): ImageUrlList? {
        thumbUrlImageUrlList = thumbUrlImageUrlList
                ?: ImageUrlList(getThumbUrlStrings()?: emptyList(), thumbUri)
        return thumbUrlImageUrlList
    }

    fun getUrlStrings(): List<String>? {
        // collectUrls never returns null, so later calls return this same cached list.
        urlStringList = urlStringList ?: collectUrls(false)
        return urlStringList
    }

    fun getThumbUrlStrings(): List<String>? {
        thumbUrlStringList = thumbUrlStringList ?: collectUrls(true)
        return thumbUrlStringList
    }

    /**
     * Copies the non-empty urls of the chosen list in order, and a null list gives an empty
     * result; items with urls "a", "" and "b" give ["a", "b"].
     */
    private fun collectUrls(isThumb:Boolean):List<String> {
        val urls = ArrayList<String>()
        if (!isThumb) {
            urlList?.let {
                for (url in it) {
                    if (!TextUtils.isEmpty(url.url))
                        url.url?.let { urls.add(it) }
                }
            }
        } else {
            thumbUrlList?.let {
                for (url in it) {
                    if (!TextUtils.isEmpty(url.url))
                        url.url?.let { urls.add(it) }
                }
            }
        }
        return urls
    }

    /**
     * Scans the full list directly without using the caches; returns null if the list is absent or
     * every url is empty.
     */
    fun getFirstUrl(): String? {
        urlList?.let {
            for (url in it) {
                if (!TextUtils.isEmpty(url.url)) {
                    return url.url
                }
            }
        }
        return null;
    }

    override fun describeContents() = 0

    /**
     * The order must match the Parcel constructor; the caches and the two open flags are not
     * written, so the copy gets their default values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(urlList)
        writeTypedList(thumbUrlList)
        writeInt(width)
        writeString(uri)
        writeString(thumbUri)
        writeInt(height)
        writeByte((if (isGif) 1 else 0).toByte())
        writeString(localUri)
    }

    companion object {
        const val DECODE_FORMAT_565 = 0
        const val DECODE_FORMAT_8888 = 1
        @JvmField
        val CREATOR: Parcelable.Creator<BzImage> = object : Parcelable.Creator<BzImage> {
            override fun createFromParcel(source: Parcel): BzImage = BzImage(source)
            override fun newArray(size: Int): Array<BzImage?> = arrayOfNulls(size)
        }
    }

    /**
     * Compares every constructor value and ignores the caches and flags.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BzImage) return false
        return urlList == other.urlList && thumbUrlList == other.thumbUrlList && width == other.width &&
                uri == other.uri && thumbUri == other.thumbUri && height == other.height &&
                isGif == other.isGif && localUri == other.localUri
    }

    /**
     * Every field used here is also compared in equals, so equal images get equal hashes.
     */
    override fun hashCode(): Int {
        var result = (urlList?.hashCode() ?: 0) * 31
        result = (((result + (urlList?.hashCode() ?: 0)) * 31 + width) * 31 + uri.hashCode()) * 31
        result = (((result + thumbUri.hashCode()) * 31 + height) * 31 + isGif.hashCode()) * 31
        return result + (localUri?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "BzImage(urlList=$urlList, thumbUrlList=$thumbUrlList, width=$width, uri=$uri, thumbUri=$thumbUri, height=$height, isGif=$isGif, localUri=$localUri)"
    }

}
