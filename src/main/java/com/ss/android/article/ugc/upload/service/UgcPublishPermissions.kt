package com.ss.android.article.ugc.upload.service

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Who may act on a post, chosen on the privacy screen and sent with the post; codes as in
 * visibilityName (1 everyone, 3 only me...).
 */
data class UgcPublishPermissions @JvmOverloads constructor(
    @SerializedName("comment_permission") var commentPermission: Int = 1,
    @SerializedName("view_permission") var viewPermission: Int = 1,
    @SerializedName("allow_share") var allowShare: Int = 1,
    @SerializedName("allow_nearby") var allowNearby: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(commentPermission)
        parcel.writeInt(viewPermission)
        parcel.writeInt(allowShare)
        parcel.writeInt(allowNearby)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UgcPublishPermissions> {
        override fun createFromParcel(parcel: Parcel) = UgcPublishPermissions(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<UgcPublishPermissions?> = arrayOfNulls(size)
    }
}
