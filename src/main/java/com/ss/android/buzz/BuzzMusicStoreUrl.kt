/*
 * Wraps one playback URL string, which Gson reads from the "url" key, and passes it through an
 * Android Parcel as a single string.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BuzzMusicStoreUrl(
    @SerializedName("url")
    private val url: String
) : Parcelable {

    /**
     * The !! makes a null string in the parcel throw instead of building an instance whose url is
     * null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BuzzMusicStoreUrl> {
        override fun createFromParcel(parcel: Parcel): BuzzMusicStoreUrl {
            return BuzzMusicStoreUrl(parcel)
        }

        override fun newArray(size: Int): Array<BuzzMusicStoreUrl?> {
            return arrayOfNulls(size)
        }
    }
}
