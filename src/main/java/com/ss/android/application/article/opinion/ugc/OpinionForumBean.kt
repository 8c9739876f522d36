/*
 * Holds a forum's id, item id, name and deleted flag, read by Gson under the serialized names, and
 * passes them between Android components as a Parcelable.
 */
package com.ss.android.application.article.opinion.ugc

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.image.ImageInfo

open class OpinionForumBean(@SerializedName("id") val forumId: Long, @SerializedName("item_id") val itemId: Long,
                       @SerializedName("name") val name: String, @SerializedName("deleted") var deleted: Boolean) : Parcelable {

    var background: ImageInfo? = null
    var imprId: String? = null

    /**
     * Reads the fields in the same order writeToParcel writes them. background and imprId are not
     * parceled, so they are null on the copy, and a null name throws.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong(), parcel.readString()!!, parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(forumId)
        parcel.writeLong(itemId)
        parcel.writeString(name)
        parcel.writeByte(if (deleted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OpinionForumBean> {
        override fun createFromParcel(parcel: Parcel): OpinionForumBean {
            return OpinionForumBean(parcel)
        }

        override fun newArray(size: Int): Array<OpinionForumBean?> {
            return arrayOfNulls(size)
        }
    }
}
