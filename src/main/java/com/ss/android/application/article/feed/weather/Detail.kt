/*
 * Parcelable value holding a weather detail's url and title, both non-null.
 */
package com.ss.android.application.article.feed.weather

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Weather detail info
 */
data class Detail(
    @SerializedName("url")
    val url: String,
    @SerializedName("title")
    val title: String
) : Parcelable {
    /**
     * Reads url then title, the order writeToParcel writes them; a null string fails the !! check
     * with a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Detail> {
        override fun createFromParcel(parcel: Parcel): Detail {
            return Detail(parcel)
        }

        override fun newArray(size: Int): Array<Detail?> {
            return arrayOfNulls(size)
        }
    }
}
