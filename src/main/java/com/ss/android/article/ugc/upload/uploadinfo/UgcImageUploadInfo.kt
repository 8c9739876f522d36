/*
 * Holds the images of one upload, reports whether any still lacks a server uri, fills uris in by
 * file path, and writes itself to a Parcel as a count followed by each item.
 */
package com.ss.android.article.ugc.upload.uploadinfo

import android.os.Parcel
import android.os.Parcelable

data class UgcImageUploadInfo(val imageItems: List<UgcImageUploadItem>) : Parcelable, UgcUploadInfo {

    /**
     * Reads the count first, then that many items; a null item throws.
     */
    constructor(source: Parcel) : this(
        List(source.readInt()) {
            source.readParcelable<UgcImageUploadItem?>(UgcImageUploadItem::class.java.classLoader)!!
        }
    )

    override fun hasMissingImage(): Boolean {
        // True if any item has a null or empty uri; an empty list gives false.
        return imageItems.firstOrNull { !it.hasImageUri() } != null
    }

    fun updateImageUri(path: String, uri: String) {
        // Every item with a matching path is updated, so duplicates all get the uri; no match
        // changes nothing.
        imageItems.forEach {
            if (it.filePath == path) {
                it.imageUri = uri
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt (imageItems.size)
        imageItems.forEach {
            writeParcelable(it, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UgcImageUploadInfo> = object : Parcelable.Creator<UgcImageUploadInfo> {
            override fun createFromParcel(source: Parcel): UgcImageUploadInfo = UgcImageUploadInfo(source)
            override fun newArray(size: Int): Array<UgcImageUploadInfo?> = arrayOfNulls(size)
        }
    }
}
