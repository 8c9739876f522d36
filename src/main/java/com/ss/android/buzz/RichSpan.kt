/*
 * Carries the list of link spans laid over a piece of text, as parsed by Gson and passed through
 * Parcels. Each RichSpanItem marks a range by start and length and carries a type plus an optional
 * mention user id, forum id and URL preview. RichSpan parcels its list with writeTypedList, which
 * calls each item's writeToParcel, and reads it back with createTypedArrayList through
 * RichSpanItem.CREATOR.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.ugc.UrlPreviewInfo
import com.ss.android.utils.GsonProvider

data class RichSpan(
    @SerializedName("links") val links: MutableList<RichSpanItem>? = null
) : Parcelable {
    data class RichSpanItem(
        @SerializedName("link") val link: String = "",
        @SerializedName("start") var start: Int = 0,
        @SerializedName("length") var length: Int = 0,
        @SerializedName("type") val type: Int = 0,
        @SerializedName("mention_user_id") val mentionUserId: Long? = null,
        @SerializedName("forum_id") var forumId: Long? = null,
        @SerializedName("url_preview") val urlPreview: UrlPreviewInfo? = null
    ) : Parcelable {
        /**
         * Read-only aliases of the constructor values; start, length and forumId stay mutable
         * vars, while these give a view without setters.
         */
        val mentionId: Long?
            get() = mentionUserId

        val preview: UrlPreviewInfo?
            get() = urlPreview

        val startIndex: Int
            get() = start

        val spanLength: Int
            get() = length

        val spanType: Int
            get() = type

        /**
         * Parcel layout is link, start, length, type, mentionUserId, forumId, urlPreview (as JSON).
         * The constructor below reads the same sequence.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(link)
            parcel.writeInt(start)
            parcel.writeInt(length)
            parcel.writeInt(type)
            // writeValue tags each value with its type, so a null Long round-trips as null and
            // readValue restores a boxed Long.
            parcel.writeValue(mentionUserId)
            parcel.writeValue(forumId)
            // UrlPreviewInfo is not Parcelable, so writeValue would throw; it travels as JSON.
            parcel.writeString(urlPreview?.let { GsonProvider.getDefaultGson().toJson(it) })
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RichSpanItem> {
            override fun createFromParcel(parcel: Parcel): RichSpanItem {
                return RichSpanItem(parcel)
            }

            override fun newArray(size: Int): Array<RichSpanItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A null link becomes an empty string, and the as? casts give null when the stored value
         * was null; the preview JSON is parsed back with the same shared Gson instance.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString()?.let { GsonProvider.getDefaultGson().fromJson(it, UrlPreviewInfo::class.java) }
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a -1 length marker, which createTypedArrayList reads back as
        // null.
        parcel.writeTypedList(links)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RichSpan> {
        override fun createFromParcel(parcel: Parcel): RichSpan {
            return RichSpan(parcel)
        }

        override fun newArray(size: Int): Array<RichSpan?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(RichSpanItem.CREATOR)
    )
}
