/*
 * Describes one effect by its type and id, plus a resource path and tags. Gson leaves the path and
 * tags out because they are transient, but the Parcel form keeps all four fields, and the reader
 * takes them in the written order.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UgcVEEffect constructor(
    @SerializedName("effect_type")
    val type: String,
    @SerializedName("effect_id")
    val id: String?,
    @Transient
    private val resPath: String?,
    @Transient
    private val tags: List<String>?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = VEEffectCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(resPath)
        // A null tag list is written as a count of -1, and createStringArrayList turns that back
        // into null rather than an empty list.
        parcel.writeStringList(tags)
    }

    class VEEffectCreator: Parcelable.Creator<UgcVEEffect> {

        override fun createFromParcel(parcel: Parcel): UgcVEEffect {
            return UgcVEEffect(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<UgcVEEffect?> = arrayOfNulls(size)
    }
}
