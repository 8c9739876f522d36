/*
 * Carries one forecast day between Android components as a Parcelable, and Gson fills it from the
 * day, high_celsius, low_celsius and icon keys.
 */
package com.ss.android.application.article.feed.weather

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One day of the forecast, as the weather cell sends it.
 */
data class Forecast(
    @SerializedName("day")
    val day: String?,
    @SerializedName("high_celsius")
    val highCelsius: String?,
    @SerializedName("low_celsius")
    val lowCelsius: String?,
    @SerializedName("icon")
    val icon: String?
) : Parcelable {
    /**
     * Reads the four strings in the order writeToParcel writes them (day, high, low, icon); the
     * two temperatures are both strings, so swapping the order would silently swap high and low.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(day)
        parcel.writeString(highCelsius)
        parcel.writeString(lowCelsius)
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR gives the class the static CREATOR field Android uses to rebuild
     * a Forecast from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Forecast> {
        override fun createFromParcel(parcel: Parcel): Forecast {
            return Forecast(parcel)
        }

        override fun newArray(size: Int): Array<Forecast?> {
            return arrayOfNulls(size)
        }
    }
}
