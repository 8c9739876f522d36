/*
 * Describes a place: id, name, address and an optional avatar image. Gson reads it from the
 * SerializedName keys, and it is sent through Parcels. PoiItemCreator rebuilds an item by reading
 * the four values in the order writeToParcel writes them, and the companion exposes it as the
 * static CREATOR that Android looks up.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PoiItem(
        @SerializedName("poi_id") var poiId: String = "",
        @SerializedName("poi_name") var poiName: String = "",
        @SerializedName("address") var address: String = "",
        @SerializedName("avatar") var avatar: BzImage? = null): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiId)
        parcel.writeString(poiName)
        parcel.writeString(address)
        parcel.writeParcelable(avatar, flags)
    }

    class PoiItemCreator : Parcelable.Creator<PoiItem> {
        override fun createFromParcel(parcel: Parcel): PoiItem {
            // None of the three strings may read back as null, or the !! throws.
            return PoiItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable(PoiItem::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<PoiItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PoiItem> = PoiItemCreator()
    }
}
