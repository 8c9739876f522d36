/*
 * Holds one item's ids, counts, the user's own actions and its timestamps. They are filled from a
 * server JSON object by extractFields or from another item by copyItemFields, and are carried
 * between components as a Parcelable. The Parcel constructor and writeToParcel must list the
 * fields in the same order and with the same types, because the parcel carries no field names. The
 * item type is final, so neither fill path can change it.
 */
package com.ss.android.coremodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Locale;

/** An item the user can act on (digg, bury, repin, comment), keyed by group id, item id and aggregation type. */
public class SpipeItem extends ItemIdInfo implements Parcelable {
    /**
     * May be null, since the constructors accept null and the Parcel path restores a null that was
     * written; getItemKey reads its name.
     */
    private final ItemType itemType;
    public String mTag;
    public int mLevel;
    public long mBehotTime;
    public String mShareUrl;
    public int mDiggCount;
    public int mBuryCount;
    public int mRepinCount;
    public int mCommentCount;
    public int mLikeCount;
    public boolean mUserDigg;
    public boolean mUserBury;
    public boolean mUserRepin;
    public boolean mUserLike;
    public boolean mUserDislike;
    public long mUserRepinTime;
    public long mReadTimestamp;
    /**
     * Zero means no impression was recorded. It is compared in milliseconds against the current
     * time by isImpressionExpired.
     */
    public long mImpressionTimestamp;
    public long mStatsTimestamp;
    public boolean mBanComment;
    /**
     * Final, so the Parcel constructor and copyItemFields overwrite its two fields in place
     * instead of replacing the object; no two items share it.
     */
    public final CommentCount mCommentInfo = new CommentCount();
    public String displayCommentCount;

    /** The comment count and its display text. */
    public static class CommentCount {
        public int count;
        public String countText;
    }

    /**
     * The item id and the aggregation type default to 0.
     */
    public SpipeItem(ItemType itemType, long groupId) {
        this(itemType, groupId, 0, 0);
    }

    public SpipeItem(ItemType itemType, long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
        this.itemType = itemType;
    }

    protected SpipeItem(Parcel in) {
        // Reads the values back in exactly the order writeToParcel wrote them, starting with the
        // three ids the super call must take first.
        super(in.readLong(), in.readLong(), in.readInt());
        String type = in.readString();
        // The type travels as its constant name, and valueOf throws IllegalArgumentException for a
        // name no constant has, so renaming a constant breaks parcels written under the old name.
        itemType = type != null ? ItemType.valueOf(type) : null;
        mTag = in.readString();
        mLevel = in.readInt();
        mBehotTime = in.readLong();
        mShareUrl = in.readString();
        mDiggCount = in.readInt();
        mBuryCount = in.readInt();
        mRepinCount = in.readInt();
        mCommentCount = in.readInt();
        mLikeCount = in.readInt();
        // Booleans travel as ints, and any nonzero int is read back as true.
        mUserDigg = in.readInt() != 0;
        mUserBury = in.readInt() != 0;
        mUserRepin = in.readInt() != 0;
        mUserLike = in.readInt() != 0;
        mUserDislike = in.readInt() != 0;
        mUserRepinTime = in.readLong();
        mReadTimestamp = in.readLong();
        mImpressionTimestamp = in.readLong();
        mStatsTimestamp = in.readLong();
        mBanComment = in.readInt() != 0;
        mCommentInfo.count = in.readInt();
        mCommentInfo.countText = in.readString();
        displayCommentCount = in.readString();
    }

    /** The ids, type, counts and user state, in the Parcel constructor's order (a subclass comes back as a SpipeItem). */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGroupId);
        dest.writeLong(mItemId);
        dest.writeInt(mAggrType);
        // Writes a null string for a null type so the reader can restore null instead of calling
        // valueOf.
        dest.writeString(itemType != null ? itemType.name() : null);
        dest.writeString(mTag);
        dest.writeInt(mLevel);
        dest.writeLong(mBehotTime);
        dest.writeString(mShareUrl);
        dest.writeInt(mDiggCount);
        dest.writeInt(mBuryCount);
        dest.writeInt(mRepinCount);
        dest.writeInt(mCommentCount);
        dest.writeInt(mLikeCount);
        // Writes 1 or 0, to match the != 0 test on the reading side.
        dest.writeInt(mUserDigg ? 1 : 0);
        dest.writeInt(mUserBury ? 1 : 0);
        dest.writeInt(mUserRepin ? 1 : 0);
        dest.writeInt(mUserLike ? 1 : 0);
        dest.writeInt(mUserDislike ? 1 : 0);
        dest.writeLong(mUserRepinTime);
        dest.writeLong(mReadTimestamp);
        dest.writeLong(mImpressionTimestamp);
        dest.writeLong(mStatsTimestamp);
        dest.writeInt(mBanComment ? 1 : 0);
        dest.writeInt(mCommentInfo.count);
        dest.writeString(mCommentInfo.countText);
        dest.writeString(displayCommentCount);
    }

    @Override
    public int describeContents() {
        // None of the written values is a file descriptor, so no special contents are flagged.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild items from a parcel.
     */
    public static final Creator<SpipeItem> CREATOR = new Creator<SpipeItem>() {
        @Override
        public SpipeItem createFromParcel(Parcel in) {
            return new SpipeItem(in);
        }

        @Override
        public SpipeItem[] newArray(int size) {
            return new SpipeItem[size];
        }
    };

    public ItemType getItemType() {
        return itemType;
    }

    public String getItemKey() {
        // Example: ARTICLE with group 5 and item 7 gives "ARTICLE_5_7"; two items that differ only
        // in aggregation type share a key.
        return itemType.name() + "_" + mGroupId + "_" + mItemId;
    }

    /** An impression older than this no longer keeps the item out of a fresh list. */
    public static final long IMPRESSION_TTL_MS = 24 * 60 * 60 * 1000L;

    public boolean hasImpression() {
        // Zero, the field's default, counts as never shown.
        return mImpressionTimestamp > 0;
    }

    public boolean isImpressionExpired() {
        // True once more than 86,400,000 ms (24 hours) have passed, so a timestamp of 0 is always
        // expired because the current epoch time far exceeds the TTL.
        return System.currentTimeMillis() - mImpressionTimestamp > IMPRESSION_TTL_MS;
    }

    /** Takes the ids, counts and user state of another item. */
    public void copyItemFields(SpipeItem other) {
        // Overwrites the inherited ids too, so this item takes on the other's identity while
        // keeping its own final item type.
        mGroupId = other.mGroupId;
        mItemId = other.mItemId;
        mAggrType = other.mAggrType;
        mTag = other.mTag;
        mLevel = other.mLevel;
        mBehotTime = other.mBehotTime;
        mShareUrl = other.mShareUrl;
        mDiggCount = other.mDiggCount;
        mBuryCount = other.mBuryCount;
        mRepinCount = other.mRepinCount;
        mCommentCount = other.mCommentCount;
        mLikeCount = other.mLikeCount;
        mUserDigg = other.mUserDigg;
        mUserBury = other.mUserBury;
        mUserRepin = other.mUserRepin;
        mUserLike = other.mUserLike;
        mUserDislike = other.mUserDislike;
        mUserRepinTime = other.mUserRepinTime;
        mReadTimestamp = other.mReadTimestamp;
        mImpressionTimestamp = other.mImpressionTimestamp;
        mStatsTimestamp = other.mStatsTimestamp;
        mBanComment = other.mBanComment;
        // Copies the comment count's values into this item's own object instead of sharing the
        // other item's object.
        mCommentInfo.count = other.mCommentInfo.count;
        mCommentInfo.countText = other.mCommentInfo.countText;
        displayCommentCount = other.displayCommentCount;
    }

    /** Reads the counts and the user's own actions from a feed or detail object. */
    public void extractFields(Context context, JSONObject json, Locale locale) {
        // Missing keys give the org.json defaults, "" for strings and 0 for numbers, so an absent
        // key resets the old value rather than keeping it.
        mTag = json.optString("tag");
        mLevel = json.optInt("level");
        mBehotTime = json.optLong("behot_time");
        mShareUrl = json.optString("share_url");
        mDiggCount = json.optInt("digg_count");
        mBuryCount = json.optInt("bury_count");
        mRepinCount = json.optInt("repin_count");
        mCommentCount = json.optInt("comment_count");
        mLikeCount = json.optInt("like_count");
        // A flag is true only for a positive value; 0, a negative value or an absent key gives
        // false.
        mUserDigg = json.optInt("user_digg") > 0;
        mUserBury = json.optInt("user_bury") > 0;
        mUserRepin = json.optInt("user_repin") > 0;
        mUserLike = json.optInt("user_like") > 0;
        mBanComment = json.optInt("ban_comment") > 0;
        // The repin time is read only for a repinned item, with the current value as fallback, so
        // a missing key or a non-repinned item keeps the old time. mUserDislike, the timestamps
        // and the comment info are left untouched here.
        if (mUserRepin) {
            mUserRepinTime = json.optLong("user_repin_time", mUserRepinTime);
        }
    }
}
