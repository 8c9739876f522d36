/*
 * Holds one comment, which can be filled by parseJson from the server's JSON, rebuilt from a
 * Parcel, or copied field by field from another item. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order. In both, the two lists travel as Gson JSON
 * strings and the impression item is left out. createImprItem builds an impression keyed by the
 * comment id, and isOwnComment compares the author's id with the signed-in user's id.
 */
package com.ss.android.application.article.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.article.common.impression.ImpressionItem;
import com.google.gson.reflect.TypeToken;
import com.ss.android.buzz.BzImage;
import com.ss.android.buzz.RichSpan;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.utils.GsonProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** A comment as the detail page and the older adapters hold it; read from the server's comment JSON. */
public class CommentItem implements Parcelable {
    public long mId;
    public long mUserId;
    public String mUserName;
    public String mAvatar;
    public String mUserAuthInfo;
    public String mContent;
    public long mReplyId;
    public int mAnonymousDiggCount;
    public long mPublishTime;
    public int mCommentCount;
    public int mDiggCount;
    public int mBuryCount;
    public boolean mUserBury;
    public boolean mUserDigg;
    public List<BzImage> mImageList;
    public int isCrawled;
    /**
     * isHotComment treats the value 5 as hot; parseJson fills it from status and defaults it to 0.
     */
    public int mStatus;
    public long mGroupId;
    public long mItemId;
    /** Key of the item the comment was posted on. */
    public String key;
    public boolean canDeleteComment;
    public int mAggrType;
    public String mAuthorTag;
    public List<RichSpan.RichSpanItem> mRichContents;
    public boolean mUserVerified;
    /**
     * Neither copied by the copy constructor nor parcelled, so it is null on a copied or
     * unparcelled item until set again.
     */
    public ImpressionItem mImprItem;
    /** The reply's place among the loaded replies to its comment (0 the first). */
    public int mReplyIndex;
    /** The platform the comment was also posted to, if any. */
    public String mPlatform;
    public String mUserProfileUrl;

    public CommentItem() {
    }

    /** A copy: the lists are shared with other, the impression item is not copied. */
    public CommentItem(CommentItem other) {
        mId = other.mId;
        mUserId = other.mUserId;
        mUserName = other.mUserName;
        mAvatar = other.mAvatar;
        mUserAuthInfo = other.mUserAuthInfo;
        mContent = other.mContent;
        mReplyId = other.mReplyId;
        mAnonymousDiggCount = other.mAnonymousDiggCount;
        mPublishTime = other.mPublishTime;
        mCommentCount = other.mCommentCount;
        mDiggCount = other.mDiggCount;
        mBuryCount = other.mBuryCount;
        mUserBury = other.mUserBury;
        mUserDigg = other.mUserDigg;
        mImageList = other.mImageList;
        isCrawled = other.isCrawled;
        mStatus = other.mStatus;
        mGroupId = other.mGroupId;
        mItemId = other.mItemId;
        key = other.key;
        canDeleteComment = other.canDeleteComment;
        mAggrType = other.mAggrType;
        mAuthorTag = other.mAuthorTag;
        mRichContents = other.mRichContents;
        mUserVerified = other.mUserVerified;
        mReplyIndex = other.mReplyIndex;
        mPlatform = other.mPlatform;
        mUserProfileUrl = other.mUserProfileUrl;
    }

    /** What the author is verified as (user_auth_info), shown on the avatar; null when nothing. */
    public String getLabel() {
        // After parseJson with no user_auth_info key, mUserAuthInfo is the empty string rather
        // than null, because optString falls back to an empty string.
        com.ss.android.coremodel.AuthorVerifyInfo info = com.ss.android.uilib.utils.UserTypeUtils.parseVerifyInfo(mUserAuthInfo);
        return info == null ? null : info.auth_info;
    }

    /** A hot (god) comment: status 5, as Comment.isGodComment reads it. */
    public boolean isHotComment() {
        return mStatus == 5;
    }

    /** Whether the signed-in user wrote the comment. */
    public static boolean isOwnComment(CommentItem item) {
        long userId = com.ss.android.application.app.core.AppData.inst().getUserId();
        // A stored id of 0 or less never matches, so an item counts as own only when that id is
        // positive and equals the author's. A null item gives false. For example, with a signed-in
        // id of 42 and item.mUserId 42, the result is true.
        return item != null && userId > 0 && item.mUserId == userId;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one but not at the same
     * place in the other shifts every later read onto the wrong bytes.
     */
    protected CommentItem(Parcel in) {
        mId = in.readLong();
        mUserId = in.readLong();
        mUserName = in.readString();
        mAvatar = in.readString();
        mUserAuthInfo = in.readString();
        mContent = in.readString();
        mReplyId = in.readLong();
        mAnonymousDiggCount = in.readInt();
        mPublishTime = in.readLong();
        mCommentCount = in.readInt();
        mDiggCount = in.readInt();
        mBuryCount = in.readInt();
        // Booleans travel as ints, and any non-zero value reads as true.
        mUserBury = in.readInt() != 0;
        mUserDigg = in.readInt() != 0;
        String images = in.readString();
        // A null string means the list was null when written, so mImageList stays null rather than
        // becoming empty.
        if (images != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // BzImage objects rather than plain maps.
            mImageList = GsonProvider.getGson().fromJson(images, new TypeToken<List<BzImage>>() {}.getType());
        }
        isCrawled = in.readInt();
        mStatus = in.readInt();
        mGroupId = in.readLong();
        mItemId = in.readLong();
        key = in.readString();
        canDeleteComment = in.readInt() != 0;
        mAggrType = in.readInt();
        mAuthorTag = in.readString();
        String rich = in.readString();
        if (rich != null) {
            mRichContents = GsonProvider.getGson().fromJson(rich, new TypeToken<List<RichSpan.RichSpanItem>>() {}.getType());
        }
        mUserVerified = in.readInt() != 0;
        mReplyIndex = in.readInt();
        mPlatform = in.readString();
        mUserProfileUrl = in.readString();
    }

    /** Every field but the impression item, in the Parcel constructor's order; the lists go as JSON. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeLong(mUserId);
        dest.writeString(mUserName);
        dest.writeString(mAvatar);
        dest.writeString(mUserAuthInfo);
        dest.writeString(mContent);
        dest.writeLong(mReplyId);
        dest.writeInt(mAnonymousDiggCount);
        dest.writeLong(mPublishTime);
        dest.writeInt(mCommentCount);
        dest.writeInt(mDiggCount);
        dest.writeInt(mBuryCount);
        dest.writeInt(mUserBury ? 1 : 0);
        dest.writeInt(mUserDigg ? 1 : 0);
        // Null is written for a null list, so the reader can tell it apart from an empty list,
        // which serialises as [].
        dest.writeString(mImageList == null ? null : GsonProvider.getGson().toJson(mImageList));
        dest.writeInt(isCrawled);
        dest.writeInt(mStatus);
        dest.writeLong(mGroupId);
        dest.writeLong(mItemId);
        dest.writeString(key);
        dest.writeInt(canDeleteComment ? 1 : 0);
        dest.writeInt(mAggrType);
        dest.writeString(mAuthorTag);
        // Same scheme as the image list, and it must sit between mAuthorTag and mUserVerified to
        // match the reader.
        dest.writeString(mRichContents == null ? null : GsonProvider.getGson().toJson(mRichContents));
        dest.writeInt(mUserVerified ? 1 : 0);
        dest.writeInt(mReplyIndex);
        dest.writeString(mPlatform);
        dest.writeString(mUserProfileUrl);
    }

    @Override
    public int describeContents() {
        // None of the parcelled fields are file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable needs this to rebuild items; createFromParcel hands the Parcel to the protected
     * constructor.
     */
    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel in) {
            return new CommentItem(in);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    /** This comment's impression, counted in the named area with the page's event params. */
    public ImpressionItem createImprItem(final String area, final EventParamHelper helper) {
        // Each call builds a new impression whose key is the comment id as text, so two items with
        // the same id share a key.
        return new ImpressionItem() {
            public String getImpressionKey() { return String.valueOf(mId); }
            public JSONObject getImpressionExtras() {
                // The extras are rebuilt each time they are read, starting from a copy of the
                // helper's params, or from an empty map when helper is null. Position is then set
                // to area, replacing any position param the helper had.
                JSONObject extras = new JSONObject(helper == null ? new java.util.HashMap<String, Object>() : helper.getParams());
                // If put throws, the extras come back without a position entry instead of failing.
                try { extras.put("position", area); } catch (org.json.JSONException ignored) { }
                return extras;
            }
            public float getMinVisiblePercentage() { return 0f; }
            public long getMinVisibleDuration() { return 0; }
            public long getMinValidDuration() { return 0; }
            public int getImpressionType() { return 0; }
        };
    }

    /**
     * Overwrites each field it reads. Missing numbers become 0 and missing strings become empty,
     * except author_tag, which becomes null. Fields it does not read, such as the group and item
     * ids, key, canDeleteComment, mPlatform and mReplyIndex, keep their current values.
     */
    public void parseJson(JSONObject json) {
        mId = json.optLong("id");
        mUserId = json.optLong("user_id");
        mUserName = json.optString("user_name");
        mAvatar = json.optString("user_profile_image_url");
        mUserAuthInfo = json.optString("user_auth_info");
        mContent = json.optString("text");
        mReplyId = json.optLong("reply_to_comment_id");
        mAnonymousDiggCount = json.optInt("anonymous_digg_count");
        mPublishTime = json.optLong("create_time");
        mCommentCount = json.optInt("reply_count");
        mDiggCount = json.optInt("digg_count");
        mBuryCount = json.optInt("bury_count");
        // Only exactly 1 counts as true; for example, a user_bury of 2 gives false.
        mUserBury = json.optInt("user_bury") == 1;
        mUserDigg = json.optInt("user_digg") == 1;
        isCrawled = json.optInt("is_crawled");
        mStatus = json.optInt("status");
        mAuthorTag = json.optString("author_tag", null);
        // optJSONArray gives null when image_list is missing or is not an array, so in that case
        // any earlier list is kept.
        JSONArray images = json.optJSONArray("image_list");
        if (images != null) {
            // The array is turned back into text so that Gson can map it onto BzImage objects.
            mImageList = GsonProvider.getGson().fromJson(images.toString(), new TypeToken<List<BzImage>>() {}.getType());
        }
        JSONArray rich = json.optJSONArray("rich_contents");
        if (rich != null) {
            // As with images, mRichContents is replaced only when rich_contents is an actual
            // array.
            mRichContents = GsonProvider.getGson().fromJson(rich.toString(), new TypeToken<List<RichSpan.RichSpanItem>>() {}.getType());
        }
    }
}
