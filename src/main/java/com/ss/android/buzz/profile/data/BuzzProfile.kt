/*
 * Models a user profile that Gson fills from server JSON through the serialized names, and that
 * moves between Android components as a Parcel or through Java serialization. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so both lists must
 * change together. authIntroUrl, userTags, sharedCount, topTabs and recentVisitors are not
 * parcelled and come back at their defaults. Author verification details arrive as JSON text in
 * verify, and the auth getters parse them lazily into a cached UserAuthorInfo. Equality, hashing
 * and toString depend on userId alone.
 */
package com.ss.android.buzz.profile.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.UserAuthorInfo
import com.ss.android.nativeprofile.TopTab
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import java.io.Serializable

/**
 * userId is the only primary-constructor property, so the data-class copy() carries over only
 * userId and resets every other field to its default.
 */
data class BuzzProfile(
    var userId: Long? = 0L,
) : Parcelable, Serializable {
    @SerializedName("auth_introduction_url")
    var authIntroUrl: String? = null

    @SerializedName("user_tags")
    var userTags: List<Tag>? = null

    @SerializedName("icon_url")
    var avatarUrl: String? = ""

    @SerializedName("description")
    var description: String? = ""

    @SerializedName("followers_count")
    var followersCount: Long = 0

    @SerializedName("following_count")
    var followingsCount: Long = 0

    @SerializedName("forum_following_count")
    var forumFollowingsCount: Long = 0

    @SerializedName("forum_id")
    var forumId: Long = 0

    @SerializedName("is_blocked")
    var isBlocked: Boolean = false

    /**
     * Every read must match writeToParcel in order and type, because one mismatch shifts every
     * later field. readValue recovers a null userId because writeValue stores a type tag, and as?
     * Long turns any other type into null.
     */
    constructor(parcel: Parcel) : this(
        userId = parcel.readValue(Long::class.java.classLoader) as? Long
    ) {
        avatarUrl = parcel.readString()
        description = parcel.readString()
        followersCount = parcel.readLong()
        followingsCount = parcel.readLong()
        forumFollowingsCount = parcel.readLong()
        forumId = parcel.readLong()
        // The bytes 1 and 0 from writeToParcel map back to true and false; any nonzero byte reads
        // as true.
        isBlocked = parcel.readByte() != 0.toByte()
        mIsFollowed = parcel.readInt()
        mIsFollowing = parcel.readInt()
        mediaId = parcel.readValue(Long::class.java.classLoader) as? Long
        name = parcel.readString()
        shareUrl = parcel.readString()
        backgroundUrl = parcel.readString()
        searchId = parcel.readString()
        postCount = parcel.readValue(Long::class.java.classLoader) as? Long
        userLikedCount = parcel.readValue(Long::class.java.classLoader) as? Long
        userStatus = parcel.readInt()
        anonymousFollowers = parcel.readInt()
        hideFollowButton = parcel.readInt()
        impressionId = parcel.readString()
        verify = parcel.readString()
        gender = parcel.readInt()
        location = parcel.readString()
        horoscope = parcel.readString()
        birthday = parcel.readString()
        rankUrl = parcel.readString()
        authRequestUrl = parcel.readString()
        privacyStatus = parcel.readInt()
        rank = parcel.readParcelable(Rank::class.java.classLoader)
        yesterdayPost = parcel.readParcelable(YesterdayData::class.java.classLoader)
        yesterdayRead = parcel.readParcelable(YesterdayData::class.java.classLoader)
        yesterdayInteraction = parcel.readParcelable(YesterdayData::class.java.classLoader)
        timestamp = parcel.readLong()
        permissions = parcel.readParcelable(Permissions::class.java.classLoader)
        isEnable = parcel.readByte() != 0.toByte()
        pageType = parcel.readInt()
        // Restoring the cached auth model means parseAuthorInfo does not reparse verify after the
        // round trip.
        authInfosModel = parcel.readParcelable(UserAuthorInfo::class.java.classLoader)
        mediaDesc = parcel.readParcelable(MediaDesc::class.java.classLoader)
        contactInfo = parcel.readString()
        logExtra = parcel.readString()
    }

    /**
     * Returns the parsed authType, or an empty string when verify is absent, malformed or lacks
     * that value; the let block passes the value through unchanged.
     */
    fun getAuthType(): String {
        return parseAuthorInfo()?.authType?.let {
            it
        } ?: ""
    }

    fun getAuthInfos(): String {
        return parseAuthorInfo()?.authInfo?.let {
            it
        } ?: ""
    }

    /**
     * Same lookup as getAuthInfos, but it keeps null instead of an empty string.
     */
    fun getBuzzLabelDesc(): String? = parseAuthorInfo()?.authInfo

    // Lazily parses the auth info JSON held in verify
    private fun parseAuthorInfo(): UserAuthorInfo? {
        // Parses only while no model is cached, so a model once cached, whether parsed or restored
        // from a Parcel, keeps being returned even if verify is reassigned.
        if (authInfosModel == null) {
            authInfosModel = try {
                GsonProvider.getGson().fromJson(verify, UserAuthorInfo::class.java)
            } catch (e: Exception) {
                Logger.e("ProfileInfoModel", "parse UserAuthorInfo, wrong json: ${verify!!}")
                // A failed parse leaves the cache null, so the next call tries again.
                null
            }
        }

        return authInfosModel
    }

    @SerializedName("is_followed")
    private var mIsFollowed = 0

    /**
     * Any nonzero stored value reads as true, so 2 from JSON gives true, and the setter writes
     * back only 1 or 0.
     */
    var isFollowed: Boolean
        get() = mIsFollowed != 0
        set(isFollowed) {
            mIsFollowed = if (isFollowed) 1 else 0
        }

    @SerializedName("is_following")
    private var mIsFollowing = 0

    /**
     * Same Int-backed Boolean mapping as isFollowed, applied to is_following.
     */
    var isFollowing: Boolean
        get() = mIsFollowing != 0
        set(isFollowing) {
            mIsFollowing = if (isFollowing) 1 else 0
        }

    @SerializedName("media_id")
    var mediaId: Long? = 0

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("share_url")
    var shareUrl: String? = ""

    @SerializedName("background_url")
    var backgroundUrl: String? = ""


    @SerializedName("handle_id")
    var searchId: String? = ""

    @SerializedName("posts_count")
    var postCount: Long? = 0

    @SerializedName("like_count")
    var userLikedCount: Long? = 0

    @SerializedName("user_status")
    var userStatus: Int = 0

    @SerializedName("anonymous_followers")
    var anonymousFollowers: Int = 0

    @SerializedName("hide_follow_button")
    var hideFollowButton: Int = 0

    @SerializedName("impr_id")
    var impressionId: String? = null

    /**
     * Raw JSON text of the author info, which parseAuthorInfo parses on demand.
     */
    @SerializedName("user_auth_info")
    var verify: String? = null

    @SerializedName("gender")
    var gender: Int = 0

    @SerializedName("location")
    var location: String? = null

    @SerializedName("horoscope")
    var horoscope: String? = null

    @SerializedName("birthday")
    var birthday: String? = null

    @SerializedName("rank_url")
    var rankUrl: String? = null

    @SerializedName("auth_request_url")
    var authRequestUrl: String? = null

    @SerializedName("privacy_status")
    var privacyStatus: Int = 0

    @SerializedName("rank")
    var rank: Rank? = null

    @SerializedName("yesterday_post")
    var yesterdayPost: YesterdayData? = null

    @SerializedName("yesterday_read")
    var yesterdayRead: YesterdayData? = null

    @SerializedName("yesterday_interaction")
    var yesterdayInteraction: YesterdayData? = null

    @SerializedName("timestamp")
    var timestamp: Long = 0

    @SerializedName("permissions")
    var permissions: Permissions? = null

    /**
     * No serialized name is given, so Gson maps this field and pageType under their own field
     * names; both travel in the Parcel.
     */
    var isEnable = false

    var pageType: Int = 0

    /**
     * Cache filled by parseAuthorInfo or by the Parcel constructor.
     */
    private var authInfosModel: UserAuthorInfo? = null

    @SerializedName("media_desc")
    var mediaDesc: MediaDesc? = null

    @SerializedName("contact_info")
    var contactInfo: String = ""

    @SerializedName("log_extra")
    var logExtra: String = ""

    /**
     * Read-only in Kotlin, so only reflection-based deserialization can set it; it is not
     * parcelled.
     */
    @SerializedName("share_count")
    val sharedCount: Long? = 0

    @SerializedName("tabs")
    var topTabs: MutableList<TopTab>? = mutableListOf<TopTab>()

    // Profiles of recent visitors
    @SerializedName("recent_visitors")
    var recentVisitors: MutableList<BuzzProfile>? = mutableListOf()

    /**
     * The write order defines the Parcel layout that the Parcel constructor reads back; writeValue
     * is used for the nullable Longs so that null survives.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userId)
        parcel.writeString(avatarUrl)
        parcel.writeString(description)
        parcel.writeLong(followersCount)
        parcel.writeLong(followingsCount)
        parcel.writeLong(forumFollowingsCount)
        parcel.writeLong(forumId)
        // Booleans go out as a single byte, 1 or 0.
        parcel.writeByte(if (isBlocked) 1 else 0)
        parcel.writeInt(mIsFollowed)
        parcel.writeInt(mIsFollowing)
        parcel.writeValue(mediaId)
        parcel.writeString(name)
        parcel.writeString(shareUrl)
        parcel.writeString(backgroundUrl)
        parcel.writeString(searchId)
        parcel.writeValue(postCount)
        parcel.writeValue(userLikedCount)
        parcel.writeInt(userStatus)
        parcel.writeInt(anonymousFollowers)
        parcel.writeInt(hideFollowButton)
        parcel.writeString(impressionId)
        parcel.writeString(verify)
        parcel.writeInt(gender)
        parcel.writeString(location)
        parcel.writeString(horoscope)
        parcel.writeString(birthday)
        parcel.writeString(rankUrl)
        parcel.writeString(authRequestUrl)
        parcel.writeInt(privacyStatus)
        parcel.writeParcelable(rank, flags)
        parcel.writeParcelable(yesterdayPost, flags)
        parcel.writeParcelable(yesterdayRead, flags)
        parcel.writeParcelable(yesterdayInteraction, flags)
        parcel.writeLong(timestamp)
        parcel.writeParcelable(permissions, flags)
        parcel.writeByte(if (isEnable) 1 else 0)
        parcel.writeInt(pageType)
        // Writes the cached model, which stays null until a getter has parsed verify or a Parcel
        // has supplied it.
        parcel.writeParcelable(authInfosModel, flags)
        parcel.writeParcelable(mediaDesc, flags)
        parcel.writeString(contactInfo)
        parcel.writeString(logExtra)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two profiles with the same userId are equal whatever their other fields hold, and two with
     * null userIds are equal as well.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is BuzzProfile -> userId == other.userId
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Matches equals, and a null userId hashes to 0.
        return userId.hashCode()
    }

    override fun toString(): String {
        return "BuzzProfile(userId=$userId)"
    }

    /**
     * Only privacyStatus 0 counts as forbidden, and 0 is also the starting value, so a profile
     * never given a status reports forbidden.
     */
    fun isForbidden(): Boolean {
        return privacyStatus == PRIVACY_STATUS_FORBIDDEN
    }

    companion object {
        private var PRIVACY_STATUS_PUBLIC = 1
        private const val PRIVACY_STATUS_FORBIDDEN = 0

        @JvmField
        val CREATOR = object : Parcelable.Creator<BuzzProfile> {
            override fun createFromParcel(parcel: Parcel): BuzzProfile {
                return BuzzProfile(parcel)
            }

            override fun newArray(size: Int): Array<BuzzProfile?> {
                return arrayOfNulls(size)
            }
        }

    }

}
