/*
 * Holds a user summary: id, name, description, link, avatar image and subscription value. Gson
 * fills it from the SerializedName keys, and it is passed between components as a Parcelable. The
 * Parcel constructor reads the fields in the same order writeToParcel writes them, with the avatar
 * nested as a BzImage.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class HotUserInfo() : Parcelable, Serializable {

    @SerializedName("description")
    private var description = ""

    @SerializedName("link")
    private var link = ""


    @SerializedName("name")
    private var name: String = ""

    @SerializedName("author_id")
    private var authorId: Long = 0

    /**
     * Readable from outside but assigned only inside the class, by Gson or the Parcel constructor.
     */
    @SerializedName("avatar")
    var avatar: BzImage? = null
        private set

    @SerializedName("user_subscription")
    var userSubscription: Int = 0

    /**
     * The three strings must come back non-null; a null read makes the !! throw
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this() {
        authorId = parcel.readLong()
        avatar = parcel.readParcelable(BzImage::class.java.classLoader)
        description = parcel.readString()!!
        link = parcel.readString()!!
        name = parcel.readString()!!
        userSubscription = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(authorId)
        parcel.writeParcelable(avatar, flags)
        parcel.writeString(description)
        parcel.writeString(link)
        parcel.writeString(name)
        parcel.writeInt(userSubscription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HotUserInfo> {
        override fun createFromParcel(source: Parcel): HotUserInfo {
            return HotUserInfo(source)
        }

        override fun newArray(size: Int): Array<HotUserInfo?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
