/*
 * Carries a date and time as five ints and moves them through a Parcel. writeToParcel and the
 * Parcel constructor must keep the same order (year, month, day, hour, minute), since the values
 * are read back by position. CREATOR lets Android rebuild instances.
 */
package com.ss.android.uilib.widge.wheel

import android.os.Parcel
import android.os.Parcelable

data class TimeBean(val year: Int, val month: Int, val day: Int, val hour: Int, val minute: Int)
    : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(year)
            writeInt(month)
            writeInt(day)
            writeInt(hour)
            writeInt(minute)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeBean> {
        override fun createFromParcel(parcel: Parcel): TimeBean {
            return TimeBean(parcel)
        }

        override fun newArray(size: Int): Array<TimeBean?> {
            return arrayOfNulls(size)
        }
    }
}
