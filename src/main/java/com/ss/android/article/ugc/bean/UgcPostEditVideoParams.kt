/*
 * Carries the inputs of a video-post edit step as a Parcelable: the shared IUgcProcedureParams
 * fields plus the video path and size, cover settings, effects, camera flag and an optional
 * stateId. VideoParamsCreator.createFromParcel reads the values in exactly the order writeToParcel
 * writes them, so both must change together. Optional topics and stateId are preceded by 1/0
 * markers, and the effects list by its size. Its field order differs from the picture params, so
 * each creator only fits its own writer.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

class UgcPostEditVideoParams(
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val topicsMutable: Boolean,
    override val eventExtras: UgcEventExtras,
    private val videoPath: String,
    private val width: Int,
    private val height: Int,
    private val coverTimeStamp: Long,
    private val coverPath: String?,
    private val veEffects: List<UgcVEEffect>,
    private val fromCamera: Boolean,
    private var stateId: Long?
) : Parcelable, IUgcProcedureParams {
    override fun describeContents() = 0

    /**
     * Writes type name, topics, flags and extras first, then the video fields, with stateId last.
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
        dest.writeString(videoPath)
        dest.writeInt(width)
        dest.writeInt(height)
        // writeLong keeps the full 64-bit timestamp; the reader must use readLong at the same
        // position.
        dest.writeLong(coverTimeStamp)
        // writeString accepts a null coverPath, and readString returns null for it, so no presence
        // marker is needed.
        dest.writeString(coverPath)
        dest.writeInt(veEffects.size)
        veEffects.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(if (fromCamera) 1 else 0)
        // Here stateId is the final field, after fromCamera, whereas the picture params write it
        // before veEffects.
        if (stateId != null) {
            dest.writeInt(1)
            dest.writeLong(stateId!!)
        } else {
            dest.writeInt(0)
        }
    }


    companion object {
        @JvmField
        val CREATOR = VideoParamsCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UgcPostEditVideoParams) return false
        return ugcType == other.ugcType &&
            topics == other.topics &&
            topicsMutable == other.topicsMutable &&
            eventExtras == other.eventExtras &&
            videoPath == other.videoPath &&
            width == other.width &&
            height == other.height &&
            coverTimeStamp == other.coverTimeStamp &&
            coverPath == other.coverPath &&
            veEffects == other.veEffects &&
            fromCamera == other.fromCamera &&
            stateId == other.stateId
    }

    override fun hashCode(): Int {
        var result = ugcType.hashCode()
        result = 31 * result + (topics?.hashCode() ?: 0)
        result = 31 * result + (if (topicsMutable) 1 else 0)
        result = 31 * result + eventExtras.hashCode()
        result = 31 * result + videoPath.hashCode()
        // width and height are Ints, so they are added directly; for example, width 720 adds 720
        // after the running result is multiplied by 31.
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + coverTimeStamp.hashCode()
        result = 31 * result + (coverPath?.hashCode() ?: 0)
        result = 31 * result + veEffects.hashCode()
        result = 31 * result + (if (fromCamera) 1 else 0)
        result = 31 * result + (stateId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UgcPostEditVideoParams(ugcType=$ugcType, topics=$topics, topicsMutable=$topicsMutable, eventExtras=" +
            "$eventExtras, videoPath=$videoPath, width=$width, height=$height, coverTimeStamp=" +
            "$coverTimeStamp, coverPath=$coverPath, veEffects=$veEffects, fromCamera=" +
            "$fromCamera, stateId=$stateId)"
    }

    class VideoParamsCreator : Parcelable.Creator<UgcPostEditVideoParams> {
        override fun createFromParcel(source: Parcel): UgcPostEditVideoParams {
            // valueOf throws IllegalArgumentException if the stored name matches no UgcType
            // constant.
            val ugcType = UgcType.valueOf(source.readString()!!)
            val topics: ArrayList<BuzzTopic>? = if (source.readInt() != 0) {
                var topicCount = source.readInt()
                ArrayList<BuzzTopic>(topicCount).apply {
                    while (topicCount != 0) {
                        this.add(
                            source.readParcelable(
                                UgcPostEditVideoParams::class.java.classLoader
                            )
                        )
                        topicCount--
                    }
                }
            } else null
            val topicsMutable = source.readInt() != 0
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(source)
            // The !! throws if the Parcel holds a null string in this slot.
            val videoPath = source.readString()!!
            val width = source.readInt()
            val height = source.readInt()
            val coverTimeStamp = source.readLong()
            val coverPath = source.readString()
            var effectCount = source.readInt()
            // The effect list is sized from the count read just before it and filled by calling
            // the CREATOR directly, because each effect was written inline.
            val effects = ArrayList<UgcVEEffect>(effectCount).apply {
                while (effectCount != 0) {
                    this.add(UgcVEEffect.CREATOR.createFromParcel(source))
                    effectCount--
                }
            }
            val fromCamera = source.readInt() != 0
            // The optional stateId is read last, to match writeToParcel.
            val stateId = if (source.readInt() != 0) source.readLong() else null
            return UgcPostEditVideoParams(
                ugcType, topics, topicsMutable, eventExtras, videoPath, width, height,
                coverTimeStamp, coverPath, effects, fromCamera, stateId
            )
        }

        override fun newArray(size: Int): Array<UgcPostEditVideoParams?> {
            return arrayOfNulls(size)
        }
    }
}
