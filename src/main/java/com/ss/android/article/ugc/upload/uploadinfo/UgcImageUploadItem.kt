/*
 * Describes one image to upload, with its local path, pixel size and server uri, readable by Gson
 * under short keys and written to a Parcel in a fixed order.
 */
package com.ss.android.article.ugc.upload.uploadinfo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class UgcImageUploadItem(
    @SerializedName("path") var filePath: String,
    @SerializedName("width") private val width: Int,
    @SerializedName("height") private val height: Int,
    @SerializedName("uri") var imageUri: String? = null
) : Parcelable {

    fun hasImageUri(): Boolean {
        // Null and empty strings both count as no uri.
        return !TextUtils.isEmpty(imageUri)
    }

    /**
     * Reads in the same order writeToParcel writes; a null path throws.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readString()
    )

    /**
     * The order here must match the Parcel constructor, or values land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(filePath)
        writeInt(width)
        writeInt(height)
        writeString(imageUri)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcImageUploadItem> = object : Parcelable.Creator<UgcImageUploadItem> {
            override fun createFromParcel(source: Parcel): UgcImageUploadItem = UgcImageUploadItem(source)
            override fun newArray(size: Int): Array<UgcImageUploadItem?> = arrayOfNulls(size)
        }
    }
}
