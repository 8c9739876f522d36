package com.ss.android.buzz.profile.data

import android.os.Parcel
import android.os.Parcelable

/** A tag the server puts on a profile (user_tags); the app reads none of its fields. */
class Tag

/** The profile's rank; kept with the profile and parcelled with it, no field is read. */
class Rank : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Rank> {
        override fun createFromParcel(parcel: Parcel) = Rank()
        override fun newArray(size: Int) = arrayOfNulls<Rank>(size)
    }
}

/** Yesterday's posts, reads or interactions of the profile; parcelled with it, no field is read. */
class YesterdayData : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<YesterdayData> {
        override fun createFromParcel(parcel: Parcel) = YesterdayData()
        override fun newArray(size: Int) = arrayOfNulls<YesterdayData>(size)
    }
}

/** What the viewer may do on the profile; parcelled with it, no field is read. */
class Permissions : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Permissions> {
        override fun createFromParcel(parcel: Parcel) = Permissions()
        override fun newArray(size: Int) = arrayOfNulls<Permissions>(size)
    }
}
