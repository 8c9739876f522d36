/*
 * Describes a music track, filled by Gson from the JSON keys named in the annotations, and copies
 * it through an Android Parcel. The nullable longs id and duration are each written as an int
 * presence flag, followed by the value only when it is present. The two nested objects go through
 * their own Parcelable code. BuzzMusicCreator must read every value in exactly the order
 * writeToParcel writes them.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BuzzMusic(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("title")
    private val title: String?,
    @SerializedName("duration")
    private val duration: Long?,
    @SerializedName("author")
    private val author: String?,
    @SerializedName("play_url")
    private val playUrl: BuzzMusicStoreUrl?,
    @SerializedName("cover_image")
    private val coverImg: BzImage?,
    private var imprId: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BuzzMusic> = BuzzMusicCreator()
    }

    class BuzzMusicCreator : Parcelable.Creator<BuzzMusic> {
        override fun createFromParcel(source: Parcel): BuzzMusic =
            BuzzMusic(
                if (source.readInt() == 0) null else source.readLong(),
                source.readString(),
                if (source.readInt() == 0) null else source.readLong(),
                source.readString(),
                source.readParcelable(BuzzMusic::class.java.classLoader),
                source.readParcelable(BuzzMusic::class.java.classLoader),
                source.readString()
            )
        override fun newArray(size: Int): Array<BuzzMusic?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null id writes only 0; an id of 7 writes 1 and then 7.
        id?.let {
            writeInt(1)
            writeLong(it)
        } ?: writeInt(0)
        writeString(title)
        duration?.let {
            writeInt(1)
            writeLong(it)
        } ?: writeInt(0)
        writeString(author)
        // Nested values are read back with BuzzMusic's class loader, in this same order.
        writeParcelable(playUrl, flags)
        writeParcelable(coverImg, flags)
        writeString(imprId)
    }
}
