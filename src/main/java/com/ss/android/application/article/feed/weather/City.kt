/*
 * Carries a weather card's city between Android components as a Parcelable, and Gson fills it from
 * the JSON keys id and name.
 */
package com.ss.android.application.article.feed.weather

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The city of a weather card, as the weather cell sends it.
 */
data class City(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?
) : Parcelable {
    /**
     * Reads the strings back in the order writeToParcel wrote them, id then name; changing one
     * order without the other swaps the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR gives the class the static CREATOR field Android looks up to
     * rebuild a City from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            return City(parcel)
        }

        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }
}
