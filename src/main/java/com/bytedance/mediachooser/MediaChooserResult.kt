/*
 * Wraps a status and a list of picture or video result items so they can be passed as an Android
 * Parcelable. Writing stores the status ordinal, then the item count, then a type tag and the
 * parcelable for each item. Reading follows the same order, using the tag to choose the class
 * loader for each item. The read and write sides must stay in step, because the parcel holds no
 * field names.
 */
package com.bytedance.mediachooser

import android.os.Parcel
import android.os.Parcelable

class MediaChooserResult(
        private val status: MediaChooserResultStatus,
        private val list: List<MediaChooserResultItem>
) : Parcelable {

    /**
     * The status comes back by ordinal through values(), so the writer and reader must share the
     * same enum constant order.
     */
    constructor(source: Parcel) : this(
            MediaChooserResultStatus.values()[source.readInt()],
            source.readItemsFromParcel()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(status.ordinal)
            // The count is written here, but readItemsFromParcel reads it as its first value, so
            // it must come right before the tagged items.
            writeInt(list.size)
            writeItemsToParcel(list, flags)
        }
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is MediaChooserResult -> false
            else -> status == other.status && list == other.list
        }
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal results give equal hashes.
        return 31 * status.hashCode() + list.hashCode()
    }

    override fun toString(): String {
        return "MediaChooserResult(status=$status, list=$list)"
    }

    companion object {

        private const val TYPE_PICTURE = 1
        private const val TYPE_VIDEO = 2

        @JvmField
        val CREATOR: Parcelable.Creator<MediaChooserResult> = object : Parcelable.Creator<MediaChooserResult> {
            override fun createFromParcel(source: Parcel): MediaChooserResult = MediaChooserResult(source)
            override fun newArray(size: Int): Array<MediaChooserResult?> = arrayOfNulls(size)
        }

        /**
         * Each entry is read as a tag followed by a parcelable. A null parcelable is skipped, so
         * the list can be shorter than the count. An unknown tag throws and aborts the whole read.
         */
        private fun Parcel.readItemsFromParcel(): List<MediaChooserResultItem> {
            val size = readInt()
            val list = mutableListOf<MediaChooserResultItem>()
            repeat(size) {
                when (val type = readInt()) {
                    TYPE_PICTURE -> readParcelable<MediaChooserPictureResultItem>(MediaChooserPictureResultItem::class.java.classLoader)?.let { list.add(it) }
                    TYPE_VIDEO -> readParcelable<MediaChooserVideoResultItem>(MediaChooserVideoResultItem::class.java.classLoader)?.let { list.add(it) }
                    else -> throw RuntimeException("type $type is not supported")
                }
            }
            return list
        }

        /**
         * Each item gets a TYPE_PICTURE or TYPE_VIDEO tag before it, matching what
         * readItemsFromParcel expects. Any other item type throws partway through writing.
         */
        private fun Parcel.writeItemsToParcel(list: List<MediaChooserResultItem>, flags: Int) {
            list.forEach {
                when (it) {
                    is MediaChooserPictureResultItem -> {
                        writeInt(TYPE_PICTURE)
                        writeParcelable(it, flags)
                    }
                    is MediaChooserVideoResultItem -> {
                        writeInt(TYPE_VIDEO)
                        writeParcelable(it, flags)
                    }
                    else -> throw RuntimeException("${it.javaClass} is not supported")
                }
            }
        }

    }
}
