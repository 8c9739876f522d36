/*
 * Parcels the single url as one string, which the Parcel constructor reads back. CREATOR is the
 * static field Android looks up to rebuild items.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One address of an image in the server's url_list. */
data class UrlListItem(@SerializedName("url") val url: String? = null) : Parcelable, Serializable {
    /**
     * A null url written by writeToParcel comes back as null.
     */
    constructor(source: Parcel) : this(source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(url)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UrlListItem> {
            override fun createFromParcel(source: Parcel) = UrlListItem(source)
            override fun newArray(size: Int): Array<UrlListItem?> = arrayOfNulls(size)
        }
    }
}
