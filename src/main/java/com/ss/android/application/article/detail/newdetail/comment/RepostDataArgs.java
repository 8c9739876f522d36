/*
 * Carries a comment target's ids and quoted repost content through a Parcel. writeToParcel writes
 * all ten fields in constructor order, and CREATOR reads them back in that same order.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the comment dialog needs to comment on (or repost) an item: the root item and the item itself,
 * and, when the item is a repost, the text, author and rich spans (JSON) it quotes, and its repost level.
 */
public class RepostDataArgs implements Parcelable {
    public final boolean hasSourceContent;
    public final String sourceText;
    public final long sourceUserId;
    public final long rootGroupId;
    public final long rootItemId;
    public final long groupId;
    public final long itemId;
    public final String sourceName;
    public final String sourceRichSpan;
    public final int repostLevel;

    public RepostDataArgs(boolean hasSourceContent, String sourceText, long sourceUserId, long rootGroupId,
                          long rootItemId, long groupId, long itemId, String sourceName, String sourceRichSpan,
                          int repostLevel) {
        this.hasSourceContent = hasSourceContent;
        this.sourceText = sourceText;
        this.sourceUserId = sourceUserId;
        this.rootGroupId = rootGroupId;
        this.rootItemId = rootItemId;
        this.groupId = groupId;
        this.itemId = itemId;
        this.sourceName = sourceName;
        this.sourceRichSpan = sourceRichSpan;
        this.repostLevel = repostLevel;
    }

    /**
     * The write order is the format. It must match the read order in createFromParcel, or each
     * later field reads the wrong bytes; swapping groupId and itemId here would silently swap
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as an int, 1 for true and 0 for false; createFromParcel treats only
        // 1 as true.
        dest.writeInt(hasSourceContent ? 1 : 0);
        dest.writeString(sourceText);
        dest.writeLong(sourceUserId);
        dest.writeLong(rootGroupId);
        dest.writeLong(rootItemId);
        dest.writeLong(groupId);
        dest.writeLong(itemId);
        dest.writeString(sourceName);
        dest.writeString(sourceRichSpan);
        dest.writeInt(repostLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RepostDataArgs> CREATOR = new Creator<RepostDataArgs>() {
        @Override
        public RepostDataArgs createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each read fills the constructor parameter
            // in the place writeToParcel wrote it.
            return new RepostDataArgs(in.readInt() == 1, in.readString(), in.readLong(), in.readLong(),
                    in.readLong(), in.readLong(), in.readLong(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public RepostDataArgs[] newArray(int size) {
            return new RepostDataArgs[size];
        }
    };
}
