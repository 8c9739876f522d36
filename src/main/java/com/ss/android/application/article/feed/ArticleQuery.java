package com.ss.android.application.article.feed;

import com.ss.android.application.app.event.ClickPushArticleEvent;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.listener.FeedItemListener;
import com.ss.android.application.article.feed.prefetch.FeedPrefetchCallback;
import com.ss.android.buzz.feed.hook.BuzzResultHook;

import java.util.List;
import java.util.Map;

/**
 * 封装请求Feed列表的参数和返回结果
 */
public class ArticleQuery {
    // 请求参数
    public final int listType;
    public final int reqId;
    public final String category;
    public final boolean fetchLocal;
    public final String tag;
    public final long minBehotTime;
    public final long maxBehotTime;
    /**
     * offset and tryLocalFirst are not final, unlike the other request parameters, so they can
     * change after construction.
     */
    public int offset;
    public final int count;
    public final String from;
    public boolean tryLocalFirst;
    public final String city;
    public final long listBottomTime;
    public final String bottomTab;
    public boolean isLogin;
    public final long mediaId;
    public boolean hasLocalLoaded;
    public boolean forceRefreshAfterLocalLoaded;
    public int seq;

    public int feedFlag;
    public boolean hasRefreshed;
    public String categoryParameter;
    public String categoryConfigMark;
    public int retryCount = 0;
    public Long sortTime = -1L;
    public boolean needRefresh;

    public String uniqueKey;
    public String subTag;
    public String subCategory = null;
    public int storyEntry;

    public String extra;

    // 以下是请求结果的内容
    public boolean hasMore;
    public int totalCount;
    public List<CellRef> data;
    public boolean clean;
    public long lastQueryTime;
    public boolean dataFromLocal;
    public long topTime;
    public long bottomTime;
    public int error;
    public int errorStatus;
    public String message;
    public String errorMessage;
    public String tip;

    public boolean loadedFromLocal;
    public boolean didRequestApi;
    public boolean pending = false;
    public ClickPushArticleEvent clickPushArticleEvent;
    public FeedTipsParser adsItem;
    public long timeCost;
    /**
     * FeedHandler routes a query holding 403 here to onHttpError instead of onResult.
     */
    public int httpStatus;
    public FeedPrefetchCallback prefetchCallback;
    public Long createTime = 0L;
    public Long updateTime = 0L;
    public Long lastLocalTime = 0L;
    public Long lastRemoteTime = 0L;
    public Long localCount = 0L;

    public Map<String, String> extraParams = null;

    public Long lastId = -1L;

    /** The forum (topic) whose posts the list shows. */
    public String forumId;
    /** The impression session the server gave the last page; sent with the next request. */
    public Long sessionImprId = 0L;
    /** The result came from the local cache, not the network. */
    public boolean fromLocal;
    /** The request was a pull-down refresh. */
    public boolean isPullDown;
    /** The server asks for the list to be loaded again. */
    public boolean needReload;
    /** A page the server sent to be shown later. */
    public Object pendingFeed;
    /** The earliest time among the result's cells. */
    public long earliestTime;

    /** Where the list was opened from ("widget", "permanent_notify"...), sent as tt_from. */
    public String ttFrom;
    /** The list's sub tab, sent as tab. */
    public String tab;
    /** Replaces categoryParameter in the request when set. */
    public String requestCategoryParameter;
    /** The pushed article the list was opened for, sent as push_gid. */
    public Long pushGid;
    /** The article the list is built around, sent as group_id when not negative. */
    public Long groupId = -1L;
    public int sortType;
    /** The server's paging cursor: sent when positive, replaced by the response's. */
    public int cursor;
    /** The key of the list's feed flag in AppCore. */
    public String feedKey;
    public String listEntrance;
    public boolean useHttp;
    public boolean immersiveVideo;
    /** Go to the server even after local cells were found. */
    public boolean forceRemote;
    public boolean forceRefresh;
    public boolean allowAutoRefresh = true;
    public boolean hasLoadedFromCache;
    public boolean hasPulledToRefresh;

    /** The cells were handed over by the prefetcher; no request was made. */
    public boolean prefetched;
    public boolean remoteQueried;
    public boolean localLoading;
    /** The local cache has cells newer than the ones returned. */
    public boolean hasNew;
    public long maxControlBehotTime;
    /** The login state the server answered with. */
    public boolean userLoggedIn;
    public int permissionStatus;
    public String cityTip;
    public String infoTip;
    public String localTipText;
    public String localTipButtonText;
    /** Why the load failed, shown as the notify tip when set. */
    public String failureType;
    public Map<String, String> responseHeaders;
    public long startTime;
    public long networkCost;
    public long cacheReadCost;
    public long cacheWriteCost;

    private FeedItemListener articleResultHook;
    private BuzzResultHook buzzResultHook;
    public String need;

    public FeedItemListener getArticleResultHook() {
        return articleResultHook;
    }

    public BuzzResultHook getBuzzResultHook() {
        return buzzResultHook;
    }

    /**
     * Shared base constructor; tag is always "news". Fields not set here keep their initializers
     * or Java defaults.
     */
    private ArticleQuery(int listType, int reqId, String category, boolean fetchLocal,
            long minBehotTime, long maxBehotTime, int offset, int count, boolean tryLocalFirst,
            boolean isLogin, String from, String city, long listBottomTime, long mediaId,
            final String bottomTab) {
        this.listType = listType;
        this.reqId = reqId;
        this.category = category;
        this.fetchLocal = fetchLocal;
        this.minBehotTime = minBehotTime;
        this.maxBehotTime = maxBehotTime;
        this.offset = offset;
        this.count = count;
        this.from = from;
        this.tryLocalFirst = tryLocalFirst;
        this.isLogin = isLogin;
        this.tag = "news";
        this.city = city;
        this.listBottomTime = listBottomTime;
        this.mediaId = mediaId;
        this.bottomTab = bottomTab;
    }

    /**
     * Sets offset 0, listBottomTime -1 and mediaId 0. It then stores extra, categoryParameter and
     * categoryConfigMark, which the other constructors leave null.
     */
    public ArticleQuery(int listType, int reqId, String category, final String categoryConfigMark,
            boolean fetchLocal, long minBehotTime, long maxBehotTime, int count,
            boolean tryLocalFirst, boolean isLogin, String from, String city, String extra,
            String categoryParameter, final String bottomTab) {
        this(listType, reqId, category, fetchLocal, minBehotTime, maxBehotTime, 0, count,
            tryLocalFirst, isLogin, from, city,
            -1,0, bottomTab);
        this.extra = extra;
        this.categoryParameter = categoryParameter;
        this.requestCategoryParameter = categoryParameter;
        this.categoryConfigMark = categoryConfigMark;
    }

    /**
     * Fixes listType to 1, with offset 0, listBottomTime -1 and mediaId 0.
     */
    public ArticleQuery(int reqId, String category, boolean fetchLocal, long minBehotTime,
            long maxBehotTime, int count, boolean tryLocalFirst, boolean isLogin, String from,
            String city, String bottomTab) {
        this(1, reqId, category, fetchLocal, minBehotTime, maxBehotTime, 0, count,
            tryLocalFirst, isLogin, from, city, -1, 0, bottomTab);
    }

    /**
     * Uses an empty category instead of null, and leaves from, city and bottomTab null with
     * mediaId 0.
     */
    public ArticleQuery(int listType, int reqId, boolean fetchLocal, long minBehotTime,
            long maxBehotTime, int count, boolean tryLocalFirst, boolean isLogin,
            long listBottomTime) {
        this(listType, reqId, "", fetchLocal, minBehotTime, maxBehotTime, 0, count, tryLocalFirst,
            isLogin, null, null, listBottomTime, 0, null);
    }


    /**
     * Same as the previous constructor but with a caller-given category.
     */
    public ArticleQuery(int listType, int reqId, String category, boolean fetchLocal,
            long minBehotTime,
            long maxBehotTime, int count, boolean tryLocalFirst, boolean isLogin,
            long listBottomTime) {
        this(listType, reqId, category, fetchLocal, minBehotTime, maxBehotTime, 0, count,
            tryLocalFirst,
            isLogin, null, null, listBottomTime, 0, null);
    }

    @Override
    public String toString() {
        // Includes the whole data list, so the text grows with the result size.
        return "ArticleQueryObj{" +
            "  query parameters \n" +
            "mListType=" + listType +
            ", mReqId=" + reqId +
            ", mCategory='" + category + '\'' +
            ", mFetchLocal=" + fetchLocal +
            ", mTag='" + tag + '\'' +
            ", mMinBehotTime=" + minBehotTime +
            ", mMaxBehotTime=" + maxBehotTime +
            ", mOffset=" + offset +
            ", mCount=" + count +
            ", mFrom='" + from + '\'' +
            ", mTryLocalFirst=" + tryLocalFirst +
            ", mCity='" + city + '\'' +
            ", mListBottomTime=" + listBottomTime +
            ", mMediaId=" + mediaId +
            ", mBottomTab='" + bottomTab + '\'' +
            ", mHasLocalLoaded=" + hasLocalLoaded +
            ", mForceRefreshAfterLocalLoaded=" + forceRefreshAfterLocalLoaded +
            ", mSeq=" + seq +
            "\n query result \n" +
            ", mHasMore=" + hasMore +
            ", mTotalCount=" + totalCount +
            ", mData=" + data +
            ", mClean=" + clean +
            ", mLastQueryTime=" + lastQueryTime +
            ", mDataFromLocal=" + dataFromLocal +
            ", mTopTime=" + topTime +
            ", mBottomTime=" + bottomTime +
            ", mError=" + error +
            ", mErrorStatus=" + errorStatus +
            ", message='" + message + '\'' +
            ", error_message='" + errorMessage + '\'' +
            ", mIsLogin=" + isLogin +
            ", extra='" + extra + '\'' +
            ", mFeedFlag=" + feedFlag +
            ", mTip='" + tip + '\'' +
            ", mCategoryParameter='" + categoryParameter + '\'' +
            ", mCategoryConfigMark='" + categoryConfigMark + '\'' +
            ", mLoadedFromLocal=" + loadedFromLocal +
            ", mDidRequestApi=" + didRequestApi +
            ", mClickPushArticleEvent=" + clickPushArticleEvent +
            ", mAdsItem=" + adsItem +
            ", mTimeCost=" + timeCost +
            ", mStoryEntry=" + storyEntry +
            ", _need='" + need + '\'' +
            ", mArticleResultHook=" + articleResultHook +
            '}';
    }

    /**
     * Copies only these result fields; hasMore, totalCount, the error fields and httpStatus stay
     * as they were. data is shared by reference, so changes to the list show in both queries. q
     * must be non-null.
     */
    public void copyResultFrom(ArticleQuery q) {
        this.loadedFromLocal = q.loadedFromLocal;
        this.dataFromLocal = q.dataFromLocal;
        this.topTime = q.topTime;
        this.bottomTime = q.bottomTime;
        this.data = q.data;
        this.clean = q.clean;
        this.lastQueryTime = q.lastQueryTime;
    }

}
