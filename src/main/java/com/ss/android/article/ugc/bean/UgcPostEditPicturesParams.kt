/*
 * Carries the inputs of a picture-post edit step as a Parcelable so they can pass between Android
 * components, next to the type, topic and event fields required by IUgcProcedureParams.
 * writeToParcel puts the fields into the Parcel in a fixed order, and
 * PicturesParamsCreator.createFromParcel reads them back in exactly that order, so adding or
 * reordering a field means changing both together. Nullable values are preceded by a 1/0 presence
 * int and lists by their size. equals, hashCode and toString cover all eleven constructor values.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzMusic
import com.ss.android.buzz.BuzzTopic

/**
 * The constructor values are the whole state: the four overrides serve IUgcProcedureParams, and
 * the private ones are reached only through parceling, equality and toString.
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
    /**
     * Reports no special contents, such as file descriptors, for this object.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ugcType.name)
        // A null list and an empty list stay distinct: null writes only the 0 marker, while an
        // empty list writes 1 and then a size of 0.
        if (topics != null) {
            dest.writeInt(1)
            dest.writeInt(topics.size)
            topics.forEach { dest.writeParcelable(it, flags) }
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (topicsMutable) 1 else 0)
        // Nested values go inline through their own writeToParcel rather than writeParcelable, so
        // no class name is stored and the reader must call the matching CREATOR directly, at the
        // same position.
        eventExtras.writeToParcel(dest, 0)
        dest.writeInt(mediaItems.size)
        mediaItems.forEach { it.writeToParcel(dest, 0) }
        dest.writeString(titleContent)
        // writeParcelable accepts a null music and records a null marker, which readParcelable on
        // the reading side turns back into null.
        dest.writeParcelable(music, flags)
        dest.writeString(veStateJson)
        // A Long has no null form in a Parcel, so a presence int comes first: stateId 42 writes 1
        // then 42, and null writes only 0.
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
     * Folds each field with the usual 31 multiplier and lets Int overflow wrap; null fields add 0
     * and booleans add 1 or 0, so two equal instances always get the same result.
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
        override fun createFromParcel(source: Parcel): UgcPostEditPicturesParams {
            // valueOf throws IllegalArgumentException for a name that matches no UgcType constant,
            // and the !! fails if a null string was read.
            val ugcType = UgcType.valueOf(source.readString()!!)
            // The presence int decides between null and a list, mirroring the marker written by
            // writeToParcel.
            val topics: ArrayList<BuzzTopic>? = if (source.readInt() != 0) {
                // The list is sized up front, and the count is decremented once per topic read;
                // for example, a count of 3 reads exactly three parcelables.
                var topicCount = source.readInt()
                ArrayList<BuzzTopic>(topicCount).apply {
                    while (topicCount != 0) {
                        this.add(
                            source.readParcelable(
                                UgcPostEditPicturesParams::class.java.classLoader
                            )
                        )
                        topicCount--
                    }
                }
            } else null
            val topicsMutable = source.readInt() != 0
            // Read through the CREATOR directly because writeToParcel wrote eventExtras without a
            // class header.
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(source)
            var mediaItemCount = source.readInt()
            val mediaItems = ArrayList<MediaItem>(mediaItemCount).apply {
                while (mediaItemCount != 0) {
                    this.add(MediaItem.CREATOR.createFromParcel(source))
                    mediaItemCount--
                }
            }
            val titleContent = source.readString()!!
            val music =
                source.readParcelable<BuzzMusic>(UgcPostEditPicturesParams::class.java.classLoader)
            val veStateJson = source.readString()
            // Reads the 8-byte value only when the marker is nonzero, matching the optional
            // stateId written by writeToParcel.
            val stateId = if (source.readInt() != 0) source.readLong() else null
            var effectCount = source.readInt()
            val effects = ArrayList<UgcVEEffect>(effectCount).apply {
                while (effectCount != 0) {
                    this.add(UgcVEEffect.CREATOR.createFromParcel(source))
                    effectCount--
                }
            }
            // fromCamera is the last field written, so reading it ends this object's part of the
            // Parcel.
            val fromCamera = source.readInt() != 0
            return UgcPostEditPicturesParams(
                ugcType, topics, topicsMutable, eventExtras, mediaItems,
                titleContent, music, veStateJson, stateId, effects, fromCamera
            )
        }

        override fun newArray(size: Int): Array<UgcPostEditPicturesParams?> {
            return arrayOfNulls(size)
        }
    }
}
