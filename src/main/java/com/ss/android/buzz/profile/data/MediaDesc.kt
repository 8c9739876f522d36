/*
 * Parcelable holder for a profile's two media category strings and its media type, filled from
 * JSON through the serialized names and carried through Parcels in a fixed order.
 */
package com.ss.android.buzz.profile.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MediaDesc(
    @SerializedName("media_category_1")
    private var media_category_1: String? = null,
    @SerializedName("media_category_2")
    private var media_category_2: String? = null,
    @SerializedName("media_type")
    private var media_type:String? = null
):Parcelable {
    /**
     * Reads the three strings in the same order that writeToParcel writes them; a string written
     * as null reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(media_category_1)
        parcel.writeString(media_category_2)
        parcel.writeString(media_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Android the static creator field it looks up.
     */
    companion object CREATOR : Parcelable.Creator<MediaDesc> {
        override fun createFromParcel(parcel: Parcel): MediaDesc {
            return MediaDesc(parcel)
        }

        override fun newArray(size: Int): Array<MediaDesc?> {
            return arrayOfNulls(size)
        }
    }
}
