/*
 * Carries the parameters for the multi-picture edit step of a UGC flow and parcels them field by
 * field in a fixed order. That order is: type name, topic presence flag, topics, topicsMutable,
 * event extras, then mediaItems. createFromParcel must read in exactly this order, so adding or
 * reordering a field means changing both sides together.
 */
package com.ss.android.article.ugc.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzTopic

/**
 * 多图模板的UGC编辑参数
 */
data class UgcPicturesEditParams(
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val topicsMutable: Boolean,
    override val eventExtras: UgcEventExtras,
    private val mediaItems: List<MediaItem>
) : Parcelable, IUgcProcedureParams {
    @SuppressLint("ParcelClassLoader")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ugcType.name)
        // A null topic list is written as 0 alone, and a present one as 1 followed by its size and
        // items. For example, two topics are written as 1, 2, topic, topic, and an empty list as
        // 1, 0.
        if (topics != null) {
            dest.writeInt(1)
            dest.writeInt(topics.size)
            topics.forEach {
                dest.writeParcelable(it, flags)
            }
        } else {
            dest.writeInt(0)
        }
        // Booleans travel as ints: 1 for true, 0 for false.
        dest.writeInt(if (topicsMutable) 1 else 0)
        // Written as a single JSON string, so it takes one slot in the sequence.
        eventExtras.writeToParcel(dest, 0)
        // Count-prefixed so the reader knows how many MediaItem records follow.
        val count = mediaItems.size
        dest.writeInt(count)
        mediaItems.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    @SuppressLint("ParcelClassLoader")
    class PicturesEditParamsCreator : Parcelable.Creator<UgcPicturesEditParams> {
        override fun createFromParcel(source: Parcel): UgcPicturesEditParams {
            val ugcType = UgcType.valueOf(source.readString()!!)
            // Any nonzero flag counts as present, which mirrors the 1 or 0 written above.
            val topics = if (source.readInt() != 0) {
                var topicCount = source.readInt()
                val topicList = ArrayList<BuzzTopic?>(topicCount)
                while (topicCount != 0) {
                    // Uses this class's class loader so readParcelable can find BuzzTopic.
                    topicList.add(source.readParcelable(UgcPicturesEditParams::class.java.classLoader) as BuzzTopic?)
                    topicCount--
                }
                topicList as List<BuzzTopic>
            } else {
                null
            }
            val topicsMutable = source.readInt() != 0
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(source)
            // Counts down to zero, so a count of 0 gives an empty list.
            var count = source.readInt()
            val mediaItems = ArrayList<MediaItem>(count)
            while (count != 0) {
                mediaItems.add(MediaItem.CREATOR.createFromParcel(source))
                count--
            }
            return UgcPicturesEditParams(ugcType, topics, topicsMutable, eventExtras, mediaItems)
        }

        override fun newArray(size: Int): Array<UgcPicturesEditParams?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = PicturesEditParamsCreator()

    }
}
