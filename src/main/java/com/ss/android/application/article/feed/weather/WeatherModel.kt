/*
 * Parcelable top-level weather model, read by Gson from "cell_type" and "weather", that wraps a
 * required Weather.
 */
package com.ss.android.application.article.feed.weather

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Weather Model
 */
class WeatherModel(
    @SerializedName("cell_type")
    private val cell_type: Int,
    @SerializedName("weather")
    val weather: Weather
) : Parcelable {
    /**
     * Reads the int before the Weather, matching writeToParcel. A null Weather throws at the !!
     * check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable<Weather>(Weather::class.java.classLoader)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // cell_type is private, and in this class it is used only here, for parceling.
        parcel.writeInt(cell_type)
        parcel.writeParcelable(weather, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WeatherModel> {
        override fun createFromParcel(parcel: Parcel): WeatherModel {
            return WeatherModel(parcel)
        }

        override fun newArray(size: Int): Array<WeatherModel?> {
            return arrayOfNulls(size)
        }
    }
}
