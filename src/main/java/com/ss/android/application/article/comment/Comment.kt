/*
 * Holds one comment or reply as parsed by Gson from server JSON, and passes it between Android
 * components as a Parcelable. Raw values sit in private backing fields, and public getters clamp
 * counts to zero or above and turn null strings into empty strings. The two copy constructors take
 * values from another Comment or a CommentItem, convert their boolean digg and bury flags to 1 or
 * 0, and then call setGroupInfo for the group fields outside the primary constructor.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * setUserDigg changes the like and bury counters in place.
 */
package com.ss.android.application.article.comment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.core.AccountSession
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.RichSpan

/**
 * A data object which encapsulates a comment and its attributes.
 */
class Comment(
    id: Long = 0L,
    userId: Long = 0L,
    mUserName: String? = null,
    mUserAvatar: String? = null,
    mUserAuthInfo: String? = null,
    mText: String? = null,
    replyToCommentId: Long = 0L,
    mAnonymousLikeCount: Int = 0,
    createTime: Long = 0L,
    mReplyCount: Int = 0,
    mDiggCount: Int = 0,
    mBuryCount: Int = 0,
    mUserBury: Int = 0,
    mUserDigg: Int = 0,
    imageList: List<BzImage>? = null,
    isCrawled: Int = 0,
    status: Int = 0,
    canDeleteComments: Int = 0,
    richContents: List<RichSpan.RichSpanItem>? = null,
    authorTag: String? = null
) : Parcelable {

    @SerializedName("id")
    val id: Long = id

    /**
     * The user id of the commenter.
     */
    @SerializedName("user_id")
    val userId: Long = userId

    /**
     * Nullable as parsed; callers read it through userName, which returns an empty string for
     * null.
     */
    @SerializedName("user_name")
    private val mUserName: String? = mUserName

    @SerializedName("user_profile_image_url")
    private val mUserAvatar: String? = mUserAvatar

    @SerializedName("user_auth_info")
    private val mUserAuthInfo: String? = mUserAuthInfo
    /**
     * The comment content.
     */
    @SerializedName("text")
    private val mText: String? = mText

    /**
     * The comment or reply id of which current comment/reply responds. If current
     * instance is a comment, this field equals 0, If current instance is a reply,
     * this field specifies the comment/reply's id.
     */
    @SerializedName("reply_to_comment_id")
    val replyToCommentId: Long = replyToCommentId

    /**
     * The anonymous like count of the comment.
     */
    @SerializedName("anonymous_digg_count")
    private var mAnonymousLikeCount: Int = mAnonymousLikeCount

    /**
     * The create time of the comment.
     */
    @SerializedName("create_time")
    val createTime: Long = createTime

    /**
     * The reply number.
     */
    @SerializedName("reply_count")
    private val mReplyCount: Int = mReplyCount

    /**
     * The digg count.
     */
    @SerializedName("digg_count")
    private var mDiggCount: Int = mDiggCount

    /**
     * The bury count.
     */
    @SerializedName("bury_count")
    private var mBuryCount: Int = mBuryCount

    /**
     * whether current user digg current comment.
     */
    @SerializedName("user_digg")
    private var mUserDigg: Int = mUserDigg

    /**
     * whether current user bury current comment.
     */
    @SerializedName("user_bury")
    private var mUserBury: Int = mUserBury

    /**
     * Kept as received; null and an empty list stay distinct here and in equals.
     */
    @SerializedName("image_list")
    val imageList: List<BzImage>? = imageList

    @SerializedName("is_crawled")
    val isCrawled: Int = isCrawled

    /**
     * isGodComment compares this against STATUS_GOD_COMMENT.
     */
    @SerializedName("status")
    val status: Int = status

    /**
     * A transient JVM field, which Gson skips by default, so it is never filled from JSON; it
     * changes only through the constructor or setCanDeleteComments and is not part of the Parcel
     * format.
     */
    @Transient
    private var canDeleteComments: Int = canDeleteComments

    @SerializedName("rich_contents")
    var richContents: List<RichSpan.RichSpanItem>? = richContents

    @SerializedName("author_tag")
    var authorTag: String? = authorTag

    /**
     * The group fields below have private setters, so outside code changes them only through
     * setGroupInfo.
     */
    var groupId: Long = 0
        private set
    var itemId: Long = 0
        private set
    var aggrType: Int = 0
        private set
    /**
     * Zero means unset; effectiveRootCommentId then uses replyToCommentId instead.
     */
    private var rootCommentId: Long = 0

    /**
     * Every parameter defaults to the source comment's value, so a caller overrides only what
     * changes, e.g. Comment(old, diggCount = 3). The digg and bury flags are true only when the
     * stored value is 1. canDeleteComments and rootCommentId are not parameters, so the new
     * instance starts with 0 for both.
     */
    constructor(
        comment: Comment,
        id: Long = comment.id,
        userId: Long = comment.userId,
        userName: String = comment.userName,
        userAvatar: String = comment.userAvatar,
        userAuthInfo: String = comment.userAuthInfo,
        text: String = comment.text,
        replyToCommentId: Long = comment.replyToCommentId,
        anonymousLikeCount: Int = comment.mAnonymousLikeCount,
        createTime: Long = comment.createTime,
        replyCount: Int = comment.mReplyCount,
        diggCount: Int = comment.mDiggCount,
        buryCount: Int = comment.mBuryCount,
        userBury: Boolean = comment.mUserBury == 1,
        userDigg: Boolean = comment.mUserDigg == 1,
        imageList: List<BzImage>? = comment.imageList,
        isCrawled: Int = comment.isCrawled,
        status: Int = comment.status,
        groupId: Long = comment.groupId,
        itemId: Long = comment.itemId,
        aggrType: Int = comment.aggrType,
        richContents: List<RichSpan.RichSpanItem>? = comment.richContents,
        authorTag: String? = comment.authorTag
    ) :
            this(
                id,
                userId,
                userName,
                userAvatar,
                userAuthInfo,
                text,
                replyToCommentId,
                anonymousLikeCount,
                createTime,
                replyCount,
                diggCount,
                buryCount,
                if (userBury) 1 else 0,
                if (userDigg) 1 else 0,
                imageList,
                isCrawled,
                status,
                richContents = richContents,
                authorTag = authorTag
            ) {
        // The group fields are not in the primary constructor and must be set after it returns;
        // rootCommentId takes its default, which is this instance's 0.
        setGroupInfo(groupId, itemId, aggrType)
    }

    /**
     * Maps the CommentItem fields onto the primary constructor. richContents defaults to null
     * instead of a value from the item.
     */
    constructor(
        comment: CommentItem,
        id: Long = comment.mId,
        userId: Long = comment.mUserId,
        userName: String = comment.mUserName,
        userAvatar: String = comment.mAvatar,
        userAuthInfo: String = comment.mUserAuthInfo,
        text: String = comment.mContent,
        replyToCommentId: Long = comment.mReplyId,
        anonymousLikeCount: Int = comment.mAnonymousDiggCount,
        createTime: Long = comment.mPublishTime,
        replyCount: Int = comment.mCommentCount,
        diggCount: Int = comment.mDiggCount,
        buryCount: Int = comment.mBuryCount,
        userBury: Boolean = comment.mUserBury,
        userDigg: Boolean = comment.mUserDigg,
        imageList: List<BzImage>? = comment.mImageList,
        isCrawled: Int = comment.isCrawled,
        status: Int = comment.mStatus,
        groupId: Long = comment.mGroupId,
        itemId: Long = comment.mItemId,
        aggrType: Int = comment.mAggrType,
        richContents: List<RichSpan.RichSpanItem>? = null,
        authorTag: String? = comment.mAuthorTag
    ) :
            this(
                id,
                userId,
                userName,
                userAvatar,
                userAuthInfo,
                text,
                replyToCommentId,
                anonymousLikeCount,
                createTime,
                replyCount,
                diggCount,
                buryCount,
                if (userBury) 1 else 0,
                if (userDigg) 1 else 0,
                imageList,
                isCrawled,
                status,
                richContents = richContents,
                authorTag = authorTag
            ) {
        // Sets the group fields after construction; rootCommentId stays 0 here as well.
        setGroupInfo(groupId, itemId, aggrType)
    }

    /**
     * Kotlin evaluates the arguments left to right, so the reads follow the order writeToParcel
     * writes: id, userId, four strings, reply target, anonymous likes, time, reply/digg/bury
     * counts, bury flag, then digg flag, images, isCrawled, status, rich contents, authorTag.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readInt(),
        source.readLong(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.createTypedArrayList(BzImage.CREATOR),
        source.readInt(),
        source.readInt(),
        richContents = source.createTypedArrayList(RichSpan.RichSpanItem.CREATOR),
        authorTag = source.readString()
    ) {
        // The constructor body runs after all argument reads, so these four reads pick up the
        // group fields that writeToParcel writes last. Unlike the copy constructors, this one
        // restores rootCommentId.
        setGroupInfo(source.readLong(), source.readLong(), source.readInt(), source.readLong())
    }








    /**
     * Only the value 1 makes canDelete() return true.
     */
    fun setCanDeleteComments(canDeleteComments: Int) {
        this.canDeleteComments = canDeleteComments
    }



    /**
     * rootCommentId defaults to its current value, so a three-argument call leaves it unchanged.
     */
    fun setGroupInfo(groupId: Long, itemId: Long, aggrType: Int, rootCommentId: Long = this.rootCommentId) {
        this.groupId = groupId
        this.itemId = itemId
        this.aggrType = aggrType
        this.rootCommentId = rootCommentId
    }

    /**
     * For example, rootCommentId 7 gives 7; rootCommentId 0 with replyToCommentId 42 gives 42; a
     * top-level comment with both 0 gives 0.
     */
    val effectiveRootCommentId: Long get() = if (rootCommentId > 0) rootCommentId else replyToCommentId
    val userName: String get() = mUserName.orEmpty()

    /**
     * Returns the user avatar url.
     *
     * @return The user avatar url.
     */
    val userAvatar: String get() = mUserAvatar.orEmpty()

    /**
     * Like userName, a null value comes back as an empty string.
     */
    val userAuthInfo: String get() = mUserAuthInfo.orEmpty()

    /**
     * Returns the comment content.
     *
     * @return The comment content.
     */
    val text: String get() = mText.orEmpty()

    /**
     * Returns the reply number.
     *
     * @return The reply number.
     */
    val replyCount: Int get() = Math.max(0, mReplyCount)

    /**
     * Returns the anonymous like number.
     *
     * @return The anonymous like number.
     */
    val anonymousLikeCount: Int get() = Math.max(0, mAnonymousLikeCount)

    /**
     * Returns the digg number.
     *
     * @return The digg number.
     */
    val diggCount: Int get() = Math.max(0, mDiggCount)

    /**
     * Returns the bury number.
     *
     * @return The bury number.
     */
    val buryCount: Int get() = Math.max(0, mBuryCount)

    /**
     * Returns whether current user digg current comment.
     *
     * @return true if current user digg current comment, otherwise returns false.
     */
    val isUserDigg: Boolean get() = mUserDigg.toInt() == 1

    /**
     * Sets whether current user digg current comment. Digging clears a bury
     * of the current user.
     *
     * @param isUserDigg Whether current user will digg current comment.
     */
    fun setUserDigg(isUserDigg: Boolean) {
        // Returns early when the flag already matches, so repeated calls do not count the same
        // digg twice.
        if (isUserDigg == (mUserDigg.toInt() == 1)) return

        if (isUserDigg) {
            mUserDigg = 1
            // A zero or negative count becomes 1 instead of being incremented, e.g. -2 becomes 1
            // and 5 becomes 6.
            mDiggCount = if (mDiggCount <= 0) 1 else mDiggCount + 1
            val session = AccountSession.getInstance()
            // The anonymous counter moves only while the session reports no login.
            if (!session.isLoggedIn()) {
                mAnonymousLikeCount++
            }

            // Having both digg and bury to the same comment is meaningless.
            if (mUserBury.toInt() == 1) {
                mUserBury = 0
                // Clamped so a bury count of 0 stays 0.
                mBuryCount = Math.max(0, mBuryCount - 1)
            }
        } else {
            mUserDigg = 0
            // Clamped, so undigging at 0 leaves 0.
            mDiggCount = Math.max(0, mDiggCount - 1)
            val session = AccountSession.getInstance()
            if (!session.isLoggedIn()) {
                // Not clamped, so the raw field can drop below zero; anonymousLikeCount still
                // reports at least 0.
                mAnonymousLikeCount--
            }
        }
    }

    /**
     * Returns whether current user bury current comment.
     *
     * @return true if current user bury current comment, otherwise returns false.
     */
    val isUserBury: Boolean get() = mUserBury.toInt() == 1

    /**
     * Returns whether current instance is a comment(the top level comment).
     *
     * @return true if current instance is a comment.
     */
    val isTopLevel: Boolean get() = replyToCommentId == 0L

    /**
     * True only when the flag is exactly 1; the default of 0 means false.
     */
    fun canDelete(): Boolean = canDeleteComments == 1

    /**
     * True only when status equals 5.
     */
    val isGodComment: Boolean
        get() = status == STATUS_GOD_COMMENT

    override fun describeContents(): Int = 0

    /**
     * Strings are written through their getters, so a null name, avatar, auth info or text comes
     * back as an empty string after a round trip. Counts are written raw, without clamping.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(userId)
        dest.writeString(userName)
        dest.writeString(userAvatar)
        dest.writeString(userAuthInfo)
        dest.writeString(text)
        dest.writeLong(replyToCommentId)
        dest.writeInt(mAnonymousLikeCount)
        dest.writeLong(createTime)
        dest.writeInt(mReplyCount)
        dest.writeInt(mDiggCount)
        dest.writeInt(mBuryCount)
        dest.writeInt(mUserBury)
        dest.writeInt(mUserDigg)
        // Parcel writes a marker for a null list, and createTypedArrayList reads it back as null.
        dest.writeTypedList(imageList)
        dest.writeInt(isCrawled)
        dest.writeInt(status)
        dest.writeTypedList(richContents)
        dest.writeString(authorTag)
        // The group fields go last because the Parcel constructor reads them in its body, after
        // the primary-constructor arguments.
        dest.writeLong(groupId)
        dest.writeLong(itemId)
        dest.writeInt(aggrType)
        dest.writeLong(rootCommentId)
    }

    /**
     * Compares the raw backing fields, including canDeleteComments. It leaves out groupId, itemId,
     * aggrType and rootCommentId, so two comments that differ only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Comment) {
            return id == other.id &&
                    userId == other.userId &&
                    mUserName == other.mUserName &&
                    mUserAvatar == other.mUserAvatar &&
                    mUserAuthInfo == other.mUserAuthInfo &&
                    mText == other.mText &&
                    replyToCommentId == other.replyToCommentId &&
                    mAnonymousLikeCount == other.mAnonymousLikeCount &&
                    createTime == other.createTime &&
                    mReplyCount == other.mReplyCount &&
                    mDiggCount == other.mDiggCount &&
                    mBuryCount == other.mBuryCount &&
                    mUserBury == other.mUserBury &&
                    mUserDigg == other.mUserDigg &&
                    imageList == other.imageList &&
                    isCrawled == other.isCrawled &&
                    status == other.status &&
                    canDeleteComments == other.canDeleteComments &&
                    richContents == other.richContents &&
                    authorTag == other.authorTag
        }
        return false
    }

    /**
     * Uses exactly the fields equals compares, so equal comments hash the same; each step
     * multiplies by 31 and adds the next field's hash, with 0 for null.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + (mUserName?.hashCode() ?: 0)
        result = 31 * result + (mUserAvatar?.hashCode() ?: 0)
        result = 31 * result + (mUserAuthInfo?.hashCode() ?: 0)
        result = 31 * result + (mText?.hashCode() ?: 0)
        result = 31 * result + replyToCommentId.hashCode()
        result = 31 * result + mAnonymousLikeCount
        result = 31 * result + createTime.hashCode()
        result = 31 * result + mReplyCount
        result = 31 * result + mDiggCount
        result = 31 * result + mBuryCount
        result = 31 * result + mUserBury
        result = 31 * result + mUserDigg
        result = 31 * result + (imageList?.hashCode() ?: 0)
        result = 31 * result + isCrawled
        result = 31 * result + status
        result = 31 * result + canDeleteComments
        result = 31 * result + (richContents?.hashCode() ?: 0)
        result = 31 * result + (authorTag?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints raw backing values, so nulls and negative counts appear as stored.
     */
    override fun toString(): String = "Comment(id=$id, userId=$userId, mUserName=$mUserName, mUserAvatar=$mUserAvatar, " +
            "mUserAuthInfo=$mUserAuthInfo, mText=$mText, replyToCommentId=$replyToCommentId, " +
            "mAnonymousLikeCount=$mAnonymousLikeCount, createTime=$createTime, mReplyCount=$mReplyCount, " +
            "mDiggCount=$mDiggCount, mBuryCount=$mBuryCount, mUserBury=$mUserBury, mUserDigg=$mUserDigg, " +
            "imageList=$imageList, isCrawled=$isCrawled, status=$status, " +
            "canDeleteComments=$canDeleteComments, richContents=$richContents, authorTag=$authorTag)"

    companion object {
        const val STATUS_GOD_COMMENT = 5

        @JvmField
        val CREATOR = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(source: Parcel): Comment = Comment(source)
            // The array starts with every slot null.
            override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)
        }
    }
}
