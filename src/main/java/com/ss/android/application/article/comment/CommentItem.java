package com.ss.android.application.article.comment;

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
public class CommentItem {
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
    public ImpressionItem mImprItem;

    /** This comment's impression, counted in the named area with the page's event params. */
    public ImpressionItem createImprItem(final String area, final EventParamHelper helper) {
        return new ImpressionItem() {
            public String getImpressionKey() { return String.valueOf(mId); }
            public JSONObject getImpressionExtras() {
                JSONObject extras = new JSONObject(helper == null ? new java.util.HashMap<String, Object>() : helper.getParams());
                try { extras.put("position", area); } catch (org.json.JSONException ignored) { }
                return extras;
            }
            public float getMinVisiblePercentage() { return 0f; }
            public long getMinVisibleDuration() { return 0; }
            public long getMinValidDuration() { return 0; }
            public int getImpressionType() { return 0; }
        };
    }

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
        mUserBury = json.optInt("user_bury") == 1;
        mUserDigg = json.optInt("user_digg") == 1;
        isCrawled = json.optInt("is_crawled");
        mStatus = json.optInt("status");
        mAuthorTag = json.optString("author_tag", null);
        JSONArray images = json.optJSONArray("image_list");
        if (images != null) {
            mImageList = GsonProvider.getGson().fromJson(images.toString(), new TypeToken<List<BzImage>>() {}.getType());
        }
        JSONArray rich = json.optJSONArray("rich_contents");
        if (rich != null) {
            mRichContents = GsonProvider.getGson().fromJson(rich.toString(), new TypeToken<List<RichSpan.RichSpanItem>>() {}.getType());
        }
    }
}
