/*
 * Parcelable weather snapshot combining an optional city and condition, a forecast list and a
 * required detail. Gson fills it from the "city", "condition", "forecast" and "detail" keys. The
 * parcel constructor and writeToParcel must keep the same field order.
 */
package com.ss.android.application.article.feed.weather

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Weather
 */
data class Weather(
    @SerializedName("city")
    val city: City?,
    @SerializedName("condition")
    val condition: Condition?,
    @SerializedName("forecast")
    val forecast: List<Forecast>,
    @SerializedName("detail")
    val detail: Detail
) : Parcelable {
    /**
     * Reads city, condition, forecast list and detail in writeToParcel's order. City and condition
     * may come back null. A missing forecast list or detail throws at the !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(City::class.java.classLoader),
        parcel.readParcelable(Condition::class.java.classLoader),
        parcel.createTypedArrayList(Forecast.CREATOR)!!,
        parcel.readParcelable<Detail>(Detail::class.java.classLoader)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(city, flags)
        parcel.writeParcelable(condition, flags)
        // Each Forecast is written with its own writeToParcel, which pairs with
        // createTypedArrayList(Forecast.CREATOR) on read.
        parcel.writeTypedList(forecast)
        parcel.writeParcelable(detail, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Weather> {
        override fun createFromParcel(parcel: Parcel): Weather {
            return Weather(parcel)
        }

        override fun newArray(size: Int): Array<Weather?> {
            return arrayOfNulls(size)
        }
    }
}
