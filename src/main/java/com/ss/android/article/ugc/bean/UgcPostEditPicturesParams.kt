package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzMusic
import com.ss.android.buzz.BuzzTopic

/**
 * Parcelable bundle of picture-post edit inputs. The write order in writeToParcel is the wire
 * format, so PicturesParamsCreator must read the same fields in the same order. A new field goes
 * in at the matching position in both.
 */
class UgcPostEditPicturesParams(
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val topicsMutable: Boolean,
    override val eventExtras: UgcEventExtras,
    private val mediaItems: List<MediaItem>,
    private val titleContent: String,
    private val music: BuzzMusic?,
    private val veStateJson: String?,
    private var stateId: Long?,
    private val veEffects: List<UgcVEEffect>,
    private val fromCamera: Boolean
) : Parcelable, IUgcProcedureParams {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ugcType.name)
        // Flag 1, then the size, then the items. Flag 0 alone means null, so null and an empty
        // list stay distinct after the round trip.
        if (topics != null) {
            dest.writeInt(1)
            dest.writeInt(topics.size)
            topics.forEach { dest.writeParcelable(it, flags) }
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (topicsMutable) 1 else 0)
        // Written inline without a class name, so it can only be read back through
        // UgcEventExtras.CREATOR. mediaItems and veEffects follow the same rule, with their count
        // written first.
        eventExtras.writeToParcel(dest, 0)
        dest.writeInt(mediaItems.size)
        mediaItems.forEach { it.writeToParcel(dest, 0) }
        dest.writeString(titleContent)
        // writeParcelable accepts null and records the class name, which readParcelable resolves
        // with the given class loader.
        dest.writeParcelable(music, flags)
        dest.writeString(veStateJson)
        // A presence flag goes before the long, so a null stateId reads back as null instead of 0.
        if (stateId != null) {
            dest.writeInt(1)
            dest.writeLong(stateId!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(veEffects.size)
        veEffects.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(if (fromCamera) 1 else 0)
    }


    companion object {
        @JvmField
        val CREATOR = PicturesParamsCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UgcPostEditPicturesParams) return false
        return ugcType == other.ugcType &&
            topics == other.topics &&
            topicsMutable == other.topicsMutable &&
            eventExtras == other.eventExtras &&
            mediaItems == other.mediaItems &&
            titleContent == other.titleContent &&
            music == other.music &&
            veStateJson == other.veStateJson &&
            stateId == other.stateId &&
            veEffects == other.veEffects &&
            fromCamera == other.fromCamera
    }

    /**
     * Uses the same fields as equals with multiplier 31, booleans counting as 1 or 0. fromCamera
     * is added last, so two instances that differ only there hash exactly 1 apart.
     */
    override fun hashCode(): Int {
        var result = ugcType.hashCode()
        result = 31 * result + (topics?.hashCode() ?: 0)
        result = 31 * result + (if (topicsMutable) 1 else 0)
        result = 31 * result + eventExtras.hashCode()
        result = 31 * result + mediaItems.hashCode()
        result = 31 * result + titleContent.hashCode()
        result = 31 * result + (music?.hashCode() ?: 0)
        result = 31 * result + (veStateJson?.hashCode() ?: 0)
        result = 31 * result + (stateId?.hashCode() ?: 0)
        result = 31 * result + veEffects.hashCode()
        result = 31 * result + (if (fromCamera) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "UgcPostEditPicturesParams(ugcType=$ugcType, topics=$topics, topicsMutable=$topicsMutable" +
            ", eventExtras=$eventExtras, mediaItems=$mediaItems, titleContent=$titleContent, music=" +
            "$music, veStateJson=$veStateJson, stateId=$stateId, veEffects=$veEffects" +
            ", fromCamera=$fromCamera)"
    }

    class PicturesParamsCreator : Parcelable.Creator<UgcPostEditPicturesParams> {
        override fun createFromParcel(dest: Parcel): UgcPostEditPicturesParams {
            val ugcType = UgcType.valueOf(dest.readString()!!)
            val topics: ArrayList<BuzzTopic>? = if (dest.readInt() != 0) {
                var size1 = dest.readInt()
                ArrayList<BuzzTopic>(size1).apply {
                    while (size1 != 0) {
                        this.add(
                            dest.readParcelable(
                                UgcPostEditPicturesParams::class.java.classLoader
                            )
                        )
                        size1--
                    }
                }
            } else null
            val topicsMutable = dest.readInt() != 0
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(dest)
            var size = dest.readInt()
            val mediaItems = ArrayList<MediaItem>(size).apply {
                while (size != 0) {
                    this.add(MediaItem.CREATOR.createFromParcel(dest))
                    size--
                }
            }
            // writeToParcel always writes a non-null titleContent, so the !! holds for parcels
            // written by this class.
            val titleContent = dest.readString()!!
            val music =
                dest.readParcelable<BuzzMusic>(UgcPostEditPicturesParams::class.java.classLoader)
            val jsonStr = dest.readString()
            val stateId = if (dest.readInt() != 0) dest.readLong() else null
            var size2 = dest.readInt()
            val effects = ArrayList<UgcVEEffect>(size2).apply {
                while (size2 != 0) {
                    this.add(UgcVEEffect.CREATOR.createFromParcel(dest))
                    size2--
                }
            }
            val fromCamera = dest.readInt() != 0
            return UgcPostEditPicturesParams(
                ugcType, topics, topicsMutable, eventExtras, mediaItems,
                titleContent, music, jsonStr, stateId, effects, fromCamera
            )
        }

        override fun newArray(size: Int): Array<UgcPostEditPicturesParams?> {
            return arrayOfNulls(size)
        }
    }
}
