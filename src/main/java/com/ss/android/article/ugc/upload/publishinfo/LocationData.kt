/*
 * Holds a location fix and flattens it into a Parcel field by field. Each nullable field is
 * written as an int presence flag, 1 or 0, followed by the value only when present, while latitude
 * and longitude are always written bare. createFromParcel reads them back in the same order, so
 * the two methods must change together.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LocationData(
    @SerializedName("accuracy")
    val accuracy: Int?,
    @SerializedName("altitude")
    val altitude: Double?,
    @SerializedName("altitude_accurary")
    val altitude_accurary: Double?,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("timestamp")
    val timestamp: Double?
): Parcelable {
    /**
     * Example: accuracy null, altitude 12.5, altitude_accurary null and timestamp null give int 0,
     * int 1, double 12.5, int 0, latitude, longitude, int 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (accuracy != null) {
            dest.writeInt(1)
            dest.writeInt(accuracy)
        } else {
            dest.writeInt(0)
        }
        if (altitude != null) {
            dest.writeInt(1)
            dest.writeDouble(altitude)
        } else {
            dest.writeInt(0)
        }
        if (altitude_accurary != null) {
            dest.writeInt(1)
            dest.writeDouble(altitude_accurary)
        } else {
            dest.writeInt(0)
        }
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        if (timestamp != null) {
            dest.writeInt(1)
            dest.writeDouble(timestamp)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationData> = object : Parcelable.Creator<LocationData> {
            // Any nonzero flag counts as present, and Kotlin evaluates the arguments left to
            // right, which keeps the reads aligned with the write order.
            override fun createFromParcel(source: Parcel): LocationData = LocationData(
                if (source.readInt() != 0) {
                    source.readInt()
                } else {
                    null
                },
                if (source.readInt() != 0) {
                    source.readDouble()
                } else {
                    null
                },
                if (source.readInt() != 0) {
                    source.readDouble()
                } else {
                    null
                },
                source.readDouble(),
                source.readDouble(),
                if (source.readInt() != 0) {
                    source.readDouble()
                } else {
                    null
                }
            )
            override fun newArray(size: Int): Array<LocationData?> = arrayOfNulls(size)
        }
    }
}
