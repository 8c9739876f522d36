/*
 * Holds a user profile that Gson fills from JSON, and can be both parceled and serialized with
 * Java serialization. The parcel constructor reads the eleven constructor fields in the same order
 * writeToParcel writes them. The auth info string is parsed into a UserAuthorInfo only on first
 * access and then cached. That cache is transient, so Java serialization skips it.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BuzzUser(
    @SerializedName("id") val id: Long,
    @SerializedName("desc_type") private var descType: Int,
    @SerializedName("avatar") val avatar: BzImage?,
    @SerializedName("name") val name: String,
    @SerializedName("name_span") private val nameSpanStr: String?,
    @SerializedName("description") private val description: String,
    @SerializedName("user_auth_info") private var userAuthorInfoStr: String?,
    @SerializedName("followers_count") private val followersCount: Long,
    @SerializedName("is_followed") private var mIsFollowed: Int,
    @SerializedName("is_following") private var isFollowing: Int,
    @SerializedName("media_label") private val mMediaLabel: String?
) : Parcelable, Serializable {
    companion object CREATOR : Parcelable.Creator<BuzzUser> {
        const val DESC_TYPE_CELEBRITY = 1

        const val DESC_TYPE_INVITER = 2

        const val DESC_TYPE_FRIEND = 3

        override fun createFromParcel(parcel: Parcel): BuzzUser {
            return BuzzUser(parcel)
        }

        override fun newArray(size: Int): Array<BuzzUser?> {
            return arrayOfNulls(size)
        }
    }

    @Transient private var _authInfo: UserAuthorInfo? = null
    val authorInfo: UserAuthorInfo?
        get() {
            // A null parse result is not cached, so parsing runs again on every access until it
            // returns a value.
            if (_authInfo == null) {
                _authInfo = UserAuthorInfoUtils.parseAuthorInfo(userAuthorInfoStr)
            }
            return _authInfo
        }

    /* 标记关注状态变量, 该字段有隐藏逻辑, 请尽量使用该函数进行获取 */
    fun isFollowed(): Boolean {
        // Either flag equal to 1 counts as followed; for example, mIsFollowed 0 with isFollowing 1
        // gives true.
        return mIsFollowed == 1 || isFollowing == 1
    }

    /**
     * Not part of the parcel, so a parceled copy starts again at 0.
     */
    private var imprId: Long? = 0L
    /**
     * name and description use !!, so a null string at those positions throws instead of producing
     * a user.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readParcelable<BzImage?>(BzImage::class.java.classLoader),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(descType)
        parcel.writeParcelable(avatar, flags)
        parcel.writeString(name)
        parcel.writeString(nameSpanStr)
        parcel.writeString(description)
        parcel.writeString(userAuthorInfoStr)
        parcel.writeLong(followersCount)
        parcel.writeInt(mIsFollowed)
        parcel.writeInt(isFollowing)
        parcel.writeString(mMediaLabel)
    }

    override fun describeContents(): Int {
        return 0
    }
}
