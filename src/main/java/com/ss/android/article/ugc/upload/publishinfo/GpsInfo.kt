/*
 * Wraps a single LocationData so it can travel in a Parcel; writing delegates to LocationData's
 * own layout and reading rebuilds it through LocationData.CREATOR, so both sides share one format.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GpsInfo(
    @SerializedName("location")
    val location: LocationData
): Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        location.writeToParcel(dest, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GpsInfo> = object : Parcelable.Creator<GpsInfo> {
            // Reads exactly what writeToParcel wrote: the location's fields with nothing around
            // them.
            override fun createFromParcel(source: Parcel): GpsInfo = GpsInfo(LocationData.CREATOR.createFromParcel(source))
            override fun newArray(size: Int): Array<GpsInfo?> = arrayOfNulls(size)
        }
    }
}
