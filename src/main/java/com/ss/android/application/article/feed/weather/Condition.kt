/*
 * Carries a weather card's current condition between Android components as a Parcelable, and Gson
 * fills it from the text, icon_url, temperature and description keys.
 */
package com.ss.android.application.article.feed.weather

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The current weather of a card, as the weather cell sends it.
 */
data class Condition(
    @SerializedName("text")
    val text: String?,
    @SerializedName("icon_url")
    val iconUrl: String?,
    @SerializedName("temperature")
    val temperature: String?,
    @SerializedName("description")
    val description: String?
) : Parcelable {
    /**
     * Reads the four strings in the order writeToParcel writes them (text, iconUrl, temperature,
     * description); every field is a String, so a reordering swaps values without any error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(iconUrl)
        parcel.writeString(temperature)
        parcel.writeString(description)
    }

    /**
     * Zero says the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR gives the class the static CREATOR field Android uses to rebuild a
     * Condition from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Condition> {
        override fun createFromParcel(parcel: Parcel): Condition {
            return Condition(parcel)
        }

        override fun newArray(size: Int): Array<Condition?> {
            return arrayOfNulls(size)
        }
    }
}
