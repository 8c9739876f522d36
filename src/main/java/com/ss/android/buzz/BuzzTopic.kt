package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.highlight.TopicHighLight
import com.ss.android.utils.GsonCallBack
import java.io.Serializable

/**
 * The topic inside buzz for feed talks. This class abstract the data from a event topic.
 *
 */
data class BuzzTopic @JvmOverloads constructor(
    /**
     * The id of the topic.
     */
    @SerializedName("id")
    var id: Long = 0,
    /**
     * The name of the topic.
     */
    @SerializedName("name")
    val name: String = "",

    /**
     * The rich description of an event topic (full text)
     */
    @SerializedName("description")
    val description: String = "",

    /**
     * The link of a web site about an event topic.
     */
    @SerializedName("link")
    val link: String = "",


    /**
     * The number of users who has followed the topic
     */
    @SerializedName("follower_count")
    private var mFollowerCount: Long = 0,

    /**
     * The number of users who online now
     */
    @SerializedName("online_count")
    val onlineCount: Int = 0,

    /**
     * The topic's avatar image.
     */
    @SerializedName("avatar")
    val avatar: BzImage? = null,

    /**
     * The background image.
     */
    @SerializedName("background")
    val background: BzImage? = null,

    /**
     * The blurred background image.
     */
    @SerializedName("background_blurred")
    val backgroundBlurred: BzImage? = null,

    /**
     * Whether current topic is highlight or not.
     */
    @SerializedName("is_highlight")
    private var mIsHighlight: Int = 0,

    /**
     * Whether the user current follow the topic or not.
     */
    @SerializedName("user_subscription")
    private var mUserSubscription: Int = 0,

    /**
     * The topic's share URL.
     */
    @SerializedName("share_url")
    val shareUrl: String = "",

    /**
     * The background color.
     */
    @SerializedName("background_color")
    var backgroundColor: String? = null,

    /**
     * The attached highLight card information
     */
    @SerializedName("highlight")
    var highlight: TopicHighLight? = null,
    /**
     * The talk count of the topic
     */
    @SerializedName("talk_count")
    private val mTalkCount: Long  = 0,

    /**
     * The hot users of the topic
     */
    @SerializedName("hot_users")
    var hotUsersInfo: List<HotUserInfo>? = null,
    /**
     * The view count of this topic
     */
    @SerializedName("views_count")
    val viewCount: Int = 0,

    /**
     * The color of the topic.
     */
    @SerializedName("color")
    val color: String? = null,

    /**
     * The status of the topic.
     */
    @SerializedName("status")
    val status: Int = 3,

    /**
     * The read status of the topic.
     */
    @SerializedName("read_status")
    var readStatus: Int = 0,


    /**
     * The active users information.
     */
    @SerializedName("active_users")
    val activeUsers: List<BuzzUser>? = null

): Parcelable, GsonCallBack, Serializable {

    val followerCount: Long
        get() = mFollowerCount

    val talkCount: Long
        get() = mTalkCount

    // GsonCallBack
    override fun tag(): String = super.tag()

    // Every topic parsed with a highlight card gets showBlink set to 1, whatever the JSON held.
    override fun afterDeserialize() {
        if (highlight != null) {
            // Enable blink
            highlight?.showBlink = 1
        }
    }

    // Only the value 1 counts as followed; 0 or any other value reads as not followed.
    val isFollowed get() = mUserSubscription == 1

    // Returns early when the state already matches, so repeated calls never count twice. For
    // example, 10 followers become 11 on follow, stay 11 on a second follow and go back to 10 on
    // unfollow.
    fun setFollowed(toFollowed: Boolean) {
        if (isFollowed == toFollowed) {
            return
        }

        if (toFollowed) {
            mUserSubscription = 1
            mFollowerCount += 1
        } else {
            mUserSubscription = 0
            mFollowerCount += -1
        }
    }

    // Only the value 1 counts as highlighted.
    val isHighlight get() = mIsHighlight == 1

     fun setHighlight(highlight: Boolean) {
        mIsHighlight = if (highlight) 1 else 0
    }

    // Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
    // means changing both in step. activeUsers is not written, so it comes back as its default
    // null.
    /** A topic known only by the keyword typed for it. */
    constructor(keyword: String) : this(name = keyword)

    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readLong(),
        source.readInt(),
        source.readParcelable<BzImage>(BzImage::class.java.classLoader),
        source.readParcelable<BzImage>(BzImage::class.java.classLoader),
        source.readParcelable<BzImage>(BzImage::class.java.classLoader),
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readString(),
        source.readParcelable<TopicHighLight>(TopicHighLight::class.java.classLoader),
        source.readLong(),
        source.createTypedArrayList(HotUserInfo.CREATOR),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    // Each write here pairs with the read at the same position in the Parcel constructor. Strings
    // read back with !! rely on name, description, link and shareUrl never being null.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
            writeString(name)
            writeString(description)
            writeString(link)
            writeLong(mFollowerCount)
            writeInt(onlineCount)
            writeParcelable(avatar, flags)
            writeParcelable(background, flags)
            writeParcelable(backgroundBlurred, flags)
            writeInt(mIsHighlight)
            writeInt(mUserSubscription)
            writeString(shareUrl)
            writeString(backgroundColor)
            writeParcelable(highlight, 0)
            writeLong(talkCount)
            writeTypedList(hotUsersInfo)
            writeInt(viewCount)
            writeString(color)
            writeInt(status)
            writeInt(readStatus)
        }
    }

    // No file descriptors are written, so this is always 0.
    override fun describeContents() = 0

    // Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
    // requires.
    companion object CREATOR : Parcelable.Creator<BuzzTopic> {
        override fun createFromParcel(source: Parcel): BuzzTopic = BuzzTopic(source)

        /**
         * The slots stay null until the caller fills them.
         */
        override fun newArray(size: Int): Array<BuzzTopic?> = arrayOfNulls(size)

    }
}
