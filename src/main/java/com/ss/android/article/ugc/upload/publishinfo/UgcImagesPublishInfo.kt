/*
 * Describes an image post to publish and carries it across a Parcel. writeToParcel lays out the
 * title, rich spans and topic ids, then each optional part behind an int presence flag.
 * UgcImagesPublishInfoCreator reads the same sequence back, so any added field must go in the same
 * position on both sides. Nested MetaData keeps its own layout, written and read through a private
 * helper object, while PoiInfo, GpsInfo and UgcVEEffect are written through their own
 * writeToParcel and read through their own CREATOR.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.bean.UgcVEEffect
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions
import com.ss.android.buzz.BuzzMusic
import org.json.JSONArray

data class UgcImagesPublishInfo(
    override val title: String,
    override val richSpans: List<TitleRichContent>,
    val topicIds: LongArray,
    override val permissions: UgcPublishPermissions? = null,
    val metaData: MetaData? = null,
    val veEffects: List<UgcVEEffect>? = null,
    val poiInfo: PoiInfo? = null,
    override val gpsInfo: GpsInfo? = null,
    val isShot: Boolean? = null
) : Parcelable, UgcPublishInfo {
    /**
     * Compares topicIds by content because LongArray equality would otherwise be by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UgcImagesPublishInfo) return false

        if (title != other.title) return false
        if (richSpans != other.richSpans) return false
        if (!topicIds.contentEquals(other.topicIds)) return false
        if (permissions != other.permissions) return false
        if (metaData != other.metaData) return false

        return true
    }

    /**
     * Combines the same five fields that equals compares, using the usual 31 multiplier, so equal
     * objects hash alike; a null permissions or metaData counts as 0.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + richSpans.hashCode()
        result = 31 * result + topicIds.contentHashCode()
        result = 31 * result + (permissions?.hashCode() ?: 0)
        result = 31 * result + (metaData?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The count comes first so the reader knows how many spans follow; each span goes through
        // writeParcelable, which also records its class.
        dest.writeInt(richSpans.size)
        richSpans.forEach {
            dest.writeParcelable(it, flags)
        }
        dest.writeLongArray(topicIds)
        // writeToParcel is called directly, with no class-name header, so the reader calls
        // UgcPublishPermissions.CREATOR right after it reads the flag.
        if (permissions != null) {
            dest.writeInt(1)
            permissions.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (metaData != null) {
            dest.writeInt(1)
            metaData.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        // A present list writes flag 1, then its size, then each effect, while a null list writes
        // only 0, so an empty list (1, 0) stays distinct from null.
        if (veEffects != null) {
            dest.writeInt(1)
            dest.writeInt(veEffects.size)
            veEffects.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }

        if (poiInfo != null) {
            dest.writeInt(1)
            poiInfo.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (gpsInfo != null) {
            dest.writeInt(1)
            gpsInfo.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        // isShot takes up to two ints: null is 0, false is 1 then 0, true is 1 then 1.
        if (isShot != null) {
            dest.writeInt(1)
            dest.writeInt(if (isShot) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents() = 0

    /**
     * Pairs optional music with an optional JSON array of image metadata.
     */
    data class MetaData(
        @SerializedName("music")
        val music: BuzzMusic?,
        @SerializedName("image_meta_array")
        val imageMetaArray: JSONArray?
    ): Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            MetaDataParcelHelper.writeMetaData(this, dest, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MetaData> = object : Parcelable.Creator<MetaData> {
                override fun createFromParcel(source: Parcel): MetaData = MetaDataParcelHelper.createMetaData(source)
                override fun newArray(size: Int): Array<MetaData?> = arrayOfNulls(size)
            }
        }

        private object MetaDataParcelHelper {
            @JvmStatic
            fun createMetaData(source: Parcel): MetaData {
                return readMetaData(source)
            }

            @JvmStatic
            fun readMetaData(source: Parcel): MetaData {
                // The JSON array crosses the Parcel as its text form; a null string becomes a null
                // array, and text that is not valid JSON makes JSONArray throw.
                return MetaData(
                    source.readParcelable(BuzzMusic::class.java.classLoader),
                    source.readString()?.let { JSONArray(it) }
                )
            }

            @JvmStatic
            fun writeMetaData(metaData: MetaData, dest: Parcel, flags: Int) {
                // writeParcelable encodes a null music, and readParcelable reads it back as null.
                dest.writeParcelable(metaData.music, flags)
                dest.writeString(metaData.imageMetaArray?.toString())
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcImagesPublishInfo> = UgcImagesPublishInfo.UgcImagesPublishInfoCreator()
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, consuming each presence flag
     * before deciding whether to read the value.
     */
    class UgcImagesPublishInfoCreator : Parcelable.Creator<UgcImagesPublishInfo> {
        override fun createFromParcel(source: Parcel): UgcImagesPublishInfo {
            val title = source.readString()
            val richSpanCount = source.readInt()
            val richspans = ArrayList<TitleRichContent>(richSpanCount)
            // Counts down from the written size, reading one span per step; a count of 0 skips the
            // loop.
            var i = richSpanCount
            while (i != 0) {
                val item = source.readParcelable<TitleRichContent>(UgcImagesPublishInfo::class.java.classLoader)
                richspans.add(item)
                i--
            }
            val topicIds = source.createLongArray()
            val permissions = if (source.readInt() != 0) {
                UgcPublishPermissions.CREATOR.createFromParcel(source)
            } else {
                null
            }
            val metaData = if (source.readInt() != 0) {
                UgcImagesPublishInfo.MetaData.CREATOR.createFromParcel(source)
            } else {
                null
            }
            val effects = if (source.readInt() != 0) {
                val size = source.readInt()
                val effectList = ArrayList<UgcVEEffect>(size)
                var index = size
                while (index != 0) {
                    effectList.add(UgcVEEffect.CREATOR.createFromParcel(source))
                    index--
                }
                effectList
            } else {
                null
            }
            val poiInfo = if (source.readInt() != 0) {
                PoiInfo.CREATOR.createFromParcel(source)
            } else {
                null
            }
            val gpsInfo = if (source.readInt() != 0) {
                GpsInfo.CREATOR.createFromParcel(source)
            } else {
                null
            }
            val isShot = if (source.readInt() != 0) {
                source.readInt() != 0
            } else {
                null
            }

            // title is non-null when written, so !! throws only if the parcel does not hold this
            // layout.
            return UgcImagesPublishInfo(title!!, richspans, topicIds, permissions, metaData, effects, poiInfo, gpsInfo, isShot)
        }

        override fun newArray(size: Int): Array<UgcImagesPublishInfo?> = arrayOfNulls(size)
    }
}
