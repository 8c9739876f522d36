/*
 * Carries the inputs of a repost edit step as a Parcelable, with the same shared
 * IUgcProcedureParams fields as the other edit params plus a comment flag and a UgcRepostBundle.
 * RepostParamsCreator must read the fields in the order writeToParcel writes them. Topics use a
 * presence marker and size, booleans travel as 1/0 ints, and the bundle is written inline.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

class UgcPostEditRepostParams(
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val topicsMutable: Boolean,
    override val eventExtras: UgcEventExtras,
    private val enableComment: Boolean,
    private val repostBundle: UgcRepostBundle
) : Parcelable, IUgcProcedureParams {
    override fun describeContents() = 0

    /**
     * The write order is type name, optional topics, topicsMutable, eventExtras, enableComment,
     * then repostBundle.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ugcType.name)
        if (topics != null) {
            dest.writeInt(1)
            dest.writeInt(topics.size)
            topics.forEach { dest.writeParcelable(it, flags) }
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (topicsMutable) 1 else 0)
        eventExtras.writeToParcel(dest, 0)
        dest.writeInt(if (enableComment) 1 else 0)
        // The bundle goes inline without a class header, so the reader must call
        // UgcRepostBundle.CREATOR at exactly this point.
        repostBundle.writeToParcel(dest, 0)
    }


    companion object {
        @JvmField
        val CREATOR = RepostParamsCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UgcPostEditRepostParams) return false
        return ugcType == other.ugcType &&
            topics == other.topics &&
            topicsMutable == other.topicsMutable &&
            eventExtras == other.eventExtras &&
            enableComment == other.enableComment &&
            repostBundle == other.repostBundle
    }

    /**
     * Hash built with the same 31-multiplier fold as equals' field list; null topics add 0 and
     * each boolean adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = ugcType.hashCode()
        result = 31 * result + (topics?.hashCode() ?: 0)
        result = 31 * result + (if (topicsMutable) 1 else 0)
        result = 31 * result + eventExtras.hashCode()
        result = 31 * result + (if (enableComment) 1 else 0)
        result = 31 * result + repostBundle.hashCode()
        return result
    }

    override fun toString(): String {
        return "UgcPostEditRepostParams(ugcType=$ugcType, topics=$topics, topicsMutable=$topicsMutable" +
            ", eventExtras=$eventExtras, enableComment=$enableComment, repostBundle=$repostBundle)"
    }

    class RepostParamsCreator : Parcelable.Creator<UgcPostEditRepostParams> {
        /**
         * The Parcel named dest is the one being read here, from its current position.
         */
        override fun createFromParcel(dest: Parcel): UgcPostEditRepostParams {
            val ugcType = UgcType.valueOf(dest.readString()!!)
            // A nonzero marker means a list follows as a count and then that many parcelables; 0
            // yields null, not an empty list.
            val topics: ArrayList<BuzzTopic>? = if (dest.readInt() != 0) {
                var size = dest.readInt()
                ArrayList<BuzzTopic>(size).apply {
                    while (size != 0) {
                        this.add(
                            dest.readParcelable(
                                UgcPostEditRepostParams::class.java.classLoader
                            )
                        )
                        size--
                    }
                }
            } else null
            val topicsMutable = dest.readInt() != 0
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(dest)
            val enableComment = dest.readInt() != 0
            // Read last, matching its final position in writeToParcel.
            val repostBundle = UgcRepostBundle.CREATOR.createFromParcel(dest)
            return UgcPostEditRepostParams(
                ugcType, topics, topicsMutable, eventExtras, enableComment, repostBundle
            )
        }

        override fun newArray(size: Int): Array<UgcPostEditRepostParams?> {
            return arrayOfNulls(size)
        }
    }
}
