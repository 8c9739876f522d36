package com.ss.android.application.article.detail;

/** Counts and the user's state of an article as the info request returns them; -1 counts are unknown. */
public class ArticleDetailInfo {
    public final long groupId;
    public final long itemId;
    public boolean userDigg;
    public boolean userBury;
    public int diggCount = -1;
    public int buryCount = -1;
    public String shareUrl;
    public String displayUrl;
    public String displayTitle;
    /** The rest of the info request's answer, as fetchArticleInfo reads it; -1 counts are unknown. */
    public String webviewTrackKey;
    public String context;
    public String script;
    public boolean banComment;
    public int toolbarType;
    public boolean deleted;
    public boolean isActivity;
    public int flags;
    public String source;
    public int repinUserCount;
    public boolean userRepin;
    public int repinCount = -1;
    public int commentCount = -1;
    public boolean userLike;
    public int likeCount = -1;
    public int viewCount = -1;
    public int recommendCount = -1;
    public int readCount = -1;
    /** Bits 0, 1 and 2 of info_flag. */
    public boolean infoFlagBit0;
    public boolean infoFlagBit1;
    public boolean infoFlagBit2;
    public String actionDesc;
    public String shareImageUrl;
    public boolean enableVideoShareDownload;
    public int subscriptionBarDisplay;
    /** How many related items show before "load more" (related_fold_size); 0 or less shows them all. */
    public int relatedLimit;
    /** Whether the dig (like) button shows. */
    public boolean digEnabled = true;
    /** The images of a gallery article, in order; null until known. */
    public java.util.List<com.ss.android.framework.image.GalleryImage> pages;
    /** The source the article comes from (subscription), and whether the user follows it (user_subscription). */
    public com.ss.android.application.subscribe.SubscribeListItem subscribeInfo;
    public boolean isSubscribed;

    /** The related articles and ads (related), in order. */
    public final java.util.List<DetailItem> relatedItems = new java.util.ArrayList<>();
    /** The article's own items (a gallery's), cleared when it is deleted. */
    public final java.util.List<DetailItem> detailItems = new java.util.ArrayList<>();
    /** The keyword tags under the article (keywords); null when there are none. */
    public KeywordTags keywordTags;
    /** The next videos to play after this one (next_video); null when none came. */
    public java.util.List<com.ss.android.application.article.article.Article> nextVideos;
    /** The ads above (common_native_ad) and below (after_related_ad) the related list; null when none. */
    public com.ss.android.application.article.ad.model.NativeAd topAd;
    public com.ss.android.application.article.ad.model.NativeAd bottomAd;

    public ArticleDetailInfo(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
    }
}
