/*
 * Parcelable results of the chooser: a status enum plus picture and video items. Each item carries
 * a file path, and video items also carry their duration.
 */
package com.bytedance.mediachooser

import android.os.Parcel
import android.os.Parcelable

/** Whether the user picked media or left the chooser. */
enum class MediaChooserResultStatus { SUCCESS, CANCELED }

/** One picked photo or video of a [MediaChooserResult]. */
interface MediaChooserResultItem : Parcelable {
    val path: String
}

data class MediaChooserPictureResultItem(override val path: String) : MediaChooserResultItem {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(path)

    override fun describeContents() = 0

    /**
     * Named CREATOR so the Android Parcelable machinery finds it as the class's static CREATOR
     * field.
     */
    companion object CREATOR : Parcelable.Creator<MediaChooserPictureResultItem> {
        /**
         * writeToParcel always writes the non-null path, so !! fails only on a parcel that
         * writeToParcel did not produce.
         */
        override fun createFromParcel(source: Parcel) = MediaChooserPictureResultItem(source.readString()!!)
        override fun newArray(size: Int): Array<MediaChooserPictureResultItem?> = arrayOfNulls(size)
    }
}

data class MediaChooserVideoResultItem(override val path: String, val duration: Long) : MediaChooserResultItem {
    /**
     * Fields are written in the order createFromParcel reads them back: the path, then the
     * duration.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeLong(duration)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MediaChooserVideoResultItem> {
        override fun createFromParcel(source: Parcel) = MediaChooserVideoResultItem(source.readString()!!, source.readLong())
        override fun newArray(size: Int): Array<MediaChooserVideoResultItem?> = arrayOfNulls(size)
    }
}
