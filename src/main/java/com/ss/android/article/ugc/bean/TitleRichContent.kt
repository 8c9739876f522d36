/*
 * A title span serialized two ways: by Gson field names for the server, and by a hand-written
 * Parcelable form for passing between components. writeToParcel and createFromParcel must keep the
 * same field order. Nullable longs go through writeValue and readValue, and the url preview is
 * flattened into its url, title and thumb.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage

/**
 * One rich span of a post's title (mention, link or topic) as sent with the post and kept with
 * its upload task.
 */
data class TitleRichContent(
    @SerializedName("id") val id: Long?,
    @SerializedName("type") val type: Int,
    @SerializedName("start") val start: Int,
    @SerializedName("length") val length: Int,
    @SerializedName("forum_id") val forumId: Long?,
    @SerializedName("url_preview") val urlPreview: UrlPreviewInfoInPost?,
    @SerializedName("mention_user_id") val mentionUserId: Long?
) : Parcelable {

    /**
     * Only type 3 counts as a topic; any other value reads false.
     */
    val isTopic: Boolean
        get() = type == 3

    val isMention: Boolean
        get() = type == 1

    data class UrlPreviewInfoInPost(
        @SerializedName("url") val url: String,
        @SerializedName("title") val title: String,
        @SerializedName("thumb") val thumb: BzImage?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeInt(type)
        parcel.writeInt(start)
        parcel.writeInt(length)
        parcel.writeValue(forumId)
        /**
         * A null preview writes two null strings here and a null parcelable next, so the reader
         * sees the same three slots either way.
         */
        parcel.writeString(urlPreview?.url)
        parcel.writeString(urlPreview?.title)
        parcel.writeParcelable(urlPreview?.thumb, flags)
        parcel.writeValue(mentionUserId)
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TitleRichContent> {
        override fun createFromParcel(parcel: Parcel): TitleRichContent {
            // Long::class.java is the primitive class and its loader is null; readValue still
            // reads boxed longs, which need no app class loader.
            val loader = Long::class.java.classLoader
            val id = parcel.readValue(loader) as Long?
            val type = parcel.readInt()
            val start = parcel.readInt()
            val length = parcel.readInt()
            val forumId = parcel.readValue(loader) as Long?
            val url = parcel.readString()
            val title = parcel.readString()
            val thumb = parcel.readParcelable<BzImage>(BzImage::class.java.classLoader)
            // The preview is rebuilt only when both strings came back, so a null preview stays
            // null after the round trip.
            val preview = if (url != null && title != null) UrlPreviewInfoInPost(url, title, thumb) else null
            // mentionUserId is read last because writeToParcel writes it last.
            return TitleRichContent(id, type, start, length, forumId, preview, parcel.readValue(loader) as Long?)
        }

        override fun newArray(size: Int): Array<TitleRichContent?> = arrayOfNulls(size)
    }
}
