/*
 * Describes a poll post and round-trips it through a Parcel. The Parcel constructor reads fields
 * in the same order writeToParcel writes them. Rich spans use writeTypedList and
 * createTypedArrayList, the optional parts use writeParcelable and readParcelable, and options use
 * a size-prefixed list of strings, so both sides must change together. equals and hashCode compare
 * topicIds by content and every other field by value.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions

data class UgcPollPublishInfo(
    override val title: String,
    override val richSpans: List<TitleRichContent>,
    val topicIds: LongArray,
    override val permissions: UgcPublishPermissions?,
    val poiInfo: PoiInfo?,
    override val gpsInfo: GpsInfo?,
    val options: List<Pair<String, String>>,
    val endTimeInSec: Long
) : Parcelable, UgcPublishInfo {
    /**
     * Non-null fields use !!, so a parcel without a title, spans or topic ids throws
     * NullPointerException instead of building a partial object.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.createTypedArrayList(TitleRichContent.CREATOR)!!,
        source.createLongArray()!!,
        source.readParcelable<UgcPublishPermissions>(UgcPublishPermissions::class.java.classLoader),
        source.readParcelable<PoiInfo>(PoiInfo::class.java.classLoader),
        source.readParcelable<GpsInfo>(GpsInfo::class.java.classLoader),
        readOptions(source),
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeTypedList(richSpans)
        dest.writeLongArray(topicIds)
        // writeParcelable stores a class name before each value and encodes null itself, which is
        // why the constructor passes a class loader and reads no separate presence flag.
        dest.writeParcelable(permissions, flags)
        dest.writeParcelable(poiInfo, flags)
        dest.writeParcelable(gpsInfo, flags)
        // Options are written as a count, then the first and second string of each pair; for
        // example, two options give 2, a1, b1, a2, b2.
        dest.writeInt(options.size)
        options.forEach {
            dest.writeString(it.first)
            dest.writeString(it.second)
        }
        dest.writeLong(endTimeInSec)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UgcPollPublishInfo) return false

        if (title != other.title) return false
        if (richSpans != other.richSpans) return false
        if (!topicIds.contentEquals(other.topicIds)) return false
        if (permissions != other.permissions) return false
        if (poiInfo != other.poiInfo) return false
        if (gpsInfo != other.gpsInfo) return false
        if (options != other.options) return false
        if (endTimeInSec != other.endTimeInSec) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + richSpans.hashCode()
        result = 31 * result + topicIds.contentHashCode()
        result = 31 * result + (permissions?.hashCode() ?: 0)
        result = 31 * result + (poiInfo?.hashCode() ?: 0)
        result = 31 * result + (gpsInfo?.hashCode() ?: 0)
        result = 31 * result + options.hashCode()
        result = 31 * result + endTimeInSec.hashCode()
        return result
    }

    /**
     * Prints topicIds with contentToString because an array's default toString shows only its type
     * and identity hash.
     */
    override fun toString(): String {
        return "UgcPollPublishInfo(title='$title', richSpans=$richSpans, topicIds=${topicIds.contentToString()}, " +
            "permissions=$permissions, options=$options, endTimeInSec=$endTimeInSec)"
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UgcPollPublishInfo> = object : Parcelable.Creator<UgcPollPublishInfo> {
            override fun createFromParcel(source: Parcel): UgcPollPublishInfo {
                return UgcPollPublishInfo(source)
            }

            override fun newArray(size: Int): Array<UgcPollPublishInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the count, then that many string pairs; a null string throws through !!, and a
         * count of 0 yields an empty list.
         */
        private fun readOptions(source: Parcel): List<Pair<String, String>> {
            val size = source.readInt()
            val options = ArrayList<Pair<String, String>>(size)
            for (index in 0 until size) {
                val first = source.readString()!!
                val second = source.readString()!!
                options.add(Pair(first, second))
            }
            return options
        }
    }
}
