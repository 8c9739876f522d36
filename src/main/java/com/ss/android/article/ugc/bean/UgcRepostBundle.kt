/*
 * Groups the data of a repost so it can travel in a Parcel: root and parent ids, new content with
 * its rich title parts, the origin content with its rich spans and optional image, topics, several
 * tracking strings, two int settings and a user name. writeToParcel writes the fields in a fixed
 * order, and RepostBundleCreator reads them back in exactly that order. Adding, removing or
 * reordering a field on only one side shifts every later read. Each list is sent as a size
 * followed by its items. The last three properties stay mutable after construction.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.RichSpan.RichSpanItem

data class UgcRepostBundle(
    val rootGid: Long,
    val parentGid: Long,
    private val content: String,
    val richContent: List<TitleRichContent>,
    val originContent: String,
    private val originRichSpan: List<RichSpanItem>,
    val originUri: BzImage?,
    val buzzTopics: List<BuzzTopic>,
    val clickBy: String,
    val eventExtra: String,
    val metaExtra: String,
    var repostAndComment: Int,
    var repostType: Int,
    var userName: String,
    ) : Parcelable {

    companion object {
        const val UGC_REPOST_PREFIX = "//"

        @JvmField
        val CREATOR = RepostBundleCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(rootGid)
            writeLong(parentGid)
            writeString(content)
            // Each list is written as a count followed by its elements. The count sizes the
            // reader's ArrayList and bounds its loop, so an empty list writes just 0.
            writeInt(richContent.size)
            richContent.forEach {
                writeParcelable(it, flags)
            }
            writeString(originContent)
            writeInt(originRichSpan.size)
            originRichSpan.forEach {
                writeParcelable(it, flags)
            }
            // originUri may be null. writeParcelable records that case and readParcelable then
            // returns null, so this field needs no separate presence flag.
            writeParcelable(originUri, flags)
            writeInt(buzzTopics.size)
            buzzTopics.forEach {
                writeParcelable(it, flags)
            }
            writeString(clickBy)
            writeString(eventExtra)
            writeString(metaExtra)
            writeInt(repostAndComment)
            writeInt(repostType)
            writeString(userName)
        }
    }

    class RepostBundleCreator : Parcelable.Creator<UgcRepostBundle> {
        override fun createFromParcel(parcel: Parcel): UgcRepostBundle {
            // Reads follow writeToParcel field by field. For example, the third read is content
            // and the fourth is the richContent count, so any mismatch corrupts everything after
            // it.
            return parcel.let {
                val rootGid = it.readLong()
                val parentGid = it.readLong()
                val content = it.readString()
                val richContentSize = it.readInt()
                val richContent = ArrayList<TitleRichContent>(richContentSize)
                for (i in 0 until richContentSize) {
                    richContent += it.readParcelable<TitleRichContent>(UgcRepostBundle::class.java.classLoader)
                }
                val originContent = it.readString()
                val richSpanItemSize = it.readInt()
                val originRichSpan = ArrayList<RichSpanItem>(richSpanItemSize)
                for (i in 0 until richSpanItemSize) {
                    originRichSpan += it.readParcelable<RichSpanItem>(UgcRepostBundle::class.java.classLoader)
                }
                val originUri = it.readParcelable<BzImage>(UgcRepostBundle::class.java.classLoader)
                val buzzTopicsSize = it.readInt()
                val buzzTopics = ArrayList<BuzzTopic>(buzzTopicsSize)
                for (i in 0 until buzzTopicsSize) {
                    buzzTopics += it.readParcelable<BuzzTopic>(UgcRepostBundle::class.java.classLoader)
                }
                // These three strings come back in the written order clickBy, eventExtra,
                // metaExtra. Because all three are strings, swapping two reads would silently
                // exchange their values rather than fail.
                val clickBy = it.readString()
                val eventExtra = it.readString()
                val metaExtra = it.readString()
                val repostAndComment = it.readInt()
                val repostType = it.readInt()
                val userName = it.readString()
                // Every list passed in is an ArrayList created in this method, so the rebuilt
                // bundle does not share list storage with the one that was written.
                UgcRepostBundle(
                    rootGid,
                    parentGid,
                    content,
                    richContent,
                    originContent,
                    originRichSpan,
                    originUri,
                    buzzTopics,
                    clickBy,
                    eventExtra,
                    metaExtra,
                    repostAndComment,
                    repostType,
                    userName
                )
            }
        }

        override fun newArray(size: Int): Array<UgcRepostBundle?> {
            return arrayOfNulls(size)
        }

    }
}
