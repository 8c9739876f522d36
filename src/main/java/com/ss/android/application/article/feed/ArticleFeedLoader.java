/*
 * Loads article feed lists and article details, either from local storage (a prefetched home
 * result, an in-memory cache or ArticleCache) or from the server, and turns JSON items into
 * CellRef lists. An instance wraps one ArticleQuery. needTryLocal says whether a local pass
 * applies, run4Local performs it, and run performs the remote query through queryList. Both post
 * the filled query to the handler, with what 10 on success and 11 on failure. queryList builds a
 * URL per list type, sends it or takes a prefetched or hook-cached response, and parses items
 * through parseCells into per-type parsers gated by isCellValid. It then saves the results to
 * ArticleCache and records error fields on the query. Static state is shared by all instances:
 * detail host lists, per-list locks and a memory cache, EOF and failure counters, the last cell
 * location, and one prefetched home request; separate static entry points fetch details, article
 * info, related card items and category tips.
 */
package com.ss.android.application.article.feed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.jalnelin.job.JobModel;
import com.google.gson.JsonObject;
import com.ss.android.application.app.core.ApiConstants;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.init.AppInitState;
import com.ss.android.application.app.core.init.LaunchTimer;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.application.app.schema.SchemaRecord;
import com.ss.android.application.app.schema.SchemaUtils;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.ad.symphony.AdSymphonyManager;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.cell.ExtraCellParser;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.CategoryTipRequest;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailParser;
import com.ss.android.application.article.detail.ArticleRelated;
import com.ss.android.application.article.detail.DetailItem;
import com.ss.android.application.article.detail.DetailStatus;
import com.ss.android.application.article.detail.KeywordTags;
import com.ss.android.application.article.feed.prefetch.FeedPrefetcher;
import com.ss.android.application.article.feed.stats.FeedStatsJson;
import com.ss.android.application.article.share.base.ShareConfig;
import com.ss.android.application.article.state.CellStateHelper;
import com.ss.android.application.article.video.VideoMetaUtils;
import com.ss.android.application.article.video.download.VideoPreloadManager;
import com.ss.android.application.article.video.resolve.VideoUrlResolver;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.config.ChannelConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.feed.hook.BuzzResultHook;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.page.PageLogger;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an AbsApiThread with one ArticleQuery per instance; almost all parsing and fetching
 * lives in static methods that other callers also use directly.
 */
public class ArticleFeedLoader extends AbsApiThread {
    /**
     * Set back to zero after each successfully parsed remote list.
     */
    private static final AtomicInteger failureCount = new AtomicInteger();
    /**
     * Counts EOFExceptions raised in queryList while backEndCall holds. Once it reaches 2,
     * backEndCall needs backend mode 2 instead of any mode above 0, so only mode 2 keeps the count
     * growing.
     */
    private static final AtomicInteger eofCount = new AtomicInteger();

    /**
     * Hosts tried by fetchArticleDetail when isNewApi is set. Null or empty falls back to
     * defaultHosts.
     */
    public static List<String> primaryHosts = null;
    /**
     * Hosts tried by fetchArticleDetail for the older detail API. Null or empty falls back to
     * defaultHosts.
     */
    public static List<String> backupHosts = null;
    /**
     * One monitor object per "listType#category#categoryParameter" key, created on first use while
     * holding this map's own lock. Local loads for the same list therefore run one at a time,
     * while different lists proceed in parallel.
     */
    private static volatile Map<String, Object> requestLocks = new HashMap<>();
    /**
     * The last ArticleQuery filled from local storage, per list key. loadFromLocal copies its
     * result into later queries for the same key unless AppInitState.skipMemoryCache is set.
     */
    private static Map<String, ArticleQuery> responseCache = Collections.synchronizedMap(new HashMap<String, ArticleQuery>());
    /**
     * Fallback detail host list, filled once in the static block below with ApiPaths.API_HOST
     * only.
     */
    public static final List<String> defaultHosts = new ArrayList<>();

    static {
        defaultHosts.add(ApiPaths.API_HOST);
    }

    /**
     * Application context taken from the constructor argument; used for every cache, resource and
     * category lookup made by run and run4Local.
     */
    private final Context appContext;
    /**
     * Receives one Message per local or remote pass, with the query in msg.obj.
     */
    private final Handler handler;

    /**
     * Not final because run may replace it with the prefetched request, and the replacement is
     * what gets posted.
     */
    private ArticleQuery request;
    /**
     * Copy of {network type, lac, cid} taken at construction for listType 1. It is null for other
     * types or when location permissions are missing, and queryList then adds no location params.
     */
    private final int[] locationSnapshot;

    /**
     * Replaces the list reference; each fetchArticleDetail call reads whichever list is set at
     * that moment.
     */
    public static void setPrimaryHosts(List<String> hosts) {
        primaryHosts = hosts;
    }

    public static void setBackupHosts(List<String> hosts) {
        backupHosts = hosts;
    }

    /**
     * Time in milliseconds of the last telephony read. It starts at 0, so the first permitted call
     * always reads.
     */
    private static AtomicLong lastLocationTime = new AtomicLong();
    /**
     * Last known {network type, lac, cid}; -1 means unknown. Reads and writes happen while
     * synchronized on the array itself.
     */
    private static final int[] locationInfo = {-1, -1, -1};

    /**
     * Returns null unless both coarse and fine location permissions are granted. Otherwise it
     * returns a fresh three-element copy of the latest known values, refreshing them from
     * TelephonyManager first when the last read is old enough.
     */
    @SuppressLint("MissingPermission")
    private static int[] queryCellLocation(Context context) {
        if (!AppUtils.hasPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) || !AppUtils.hasPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }

        long t = System.currentTimeMillis();
        // the cell location is refreshed at most once every ten minutes
        if (t - lastLocationTime.get() > 10 * 60 * 1000) {
            // The time is stored before the read, so a read that throws still defers the next
            // attempt by the full interval.
            lastLocationTime.set(t);
            // These stay -1 when the cell location is neither GSM nor CDMA, or when any step below
            // throws.
            int netType = -1;
            int lac = -1;
            int cid = -1;
            try {
                netType = AppUtils.getNetworkType(context);
                TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                final CellLocation cca = phone.getCellLocation();
                if (cca instanceof GsmCellLocation) {
                    GsmCellLocation gsm = (GsmCellLocation) cca;
                    lac = gsm.getLac();
                    cid = gsm.getCid();
                } else if (cca instanceof CdmaCellLocation) {
                    CdmaCellLocation cdma = (CdmaCellLocation) cca;
                    // For CDMA the network id fills the lac slot and the base station id the cid
                    // slot.
                    lac = cdma.getNetworkId();
                    cid = cdma.getBaseStationId();
                }
            } catch (Throwable e) {
                Logger.warn("ArticleQueryThread", "get loc info exception: " + e);
            }

            synchronized (locationInfo) {
                // The network type is always overwritten. lac and cid are written only when
                // non-negative, so a read that yields -1 keeps the previous valid ids: stored {1,
                // 120, 7} plus a read of (2, -1, -1) gives {2, 120, 7}.
                locationInfo[0] = netType;
                if (lac >= 0) {
                    locationInfo[1] = lac;
                }
                if (cid >= 0) {
                    locationInfo[2] = cid;
                }
            }

            if (Logger.isDebug()) {
                Logger.debug("ArticleQueryThread", "loc info " + netType + " " + lac + " " + cid);
            }
        }

        synchronized (locationInfo) {
            // A new array is returned, so later refreshes never change what a caller already
            // holds.
            int[] result = new int[3];
            System.arraycopy(locationInfo, 0, result, 0, result.length);
            return result;
        }
    }

    /**
     * @param handler 响应消息发送的handler
     * @param query   查询请求
     */
    public ArticleFeedLoader(Context context, Handler handler, ArticleQuery query) {
        // query must not be null, since getBuzzResultHook is called on it before any check; every
        // other method also dereferences request.
        super(Priority.IMMEDIATE);
        query.getBuzzResultHook();
        appContext = context.getApplicationContext();
        this.handler = handler;
        this.request = query;

        // Only listType 1 queries take a location snapshot, so only they can send loc_mode, lac
        // and cid in queryList.
        if (request != null && request.listType == 1) {
            locationSnapshot = queryCellLocation(context);
        } else {
            locationSnapshot = null;
        }
    }

    /**
     * True for listType 1 when the query asks for local data (fetchLocal or tryLocalFirst).
     * listType 2 also needs ChannelConfig.SUB_CHANNEL; every other list type never tries local
     * first.
     */
    @Override
    public boolean needTryLocal() {
        boolean localFirst = request.listType == 1 && (request.fetchLocal || request.tryLocalFirst);
        boolean localSearch = request.listType == 2 && ChannelConfig.SUB_CHANNEL && (request.fetchLocal || request.tryLocalFirst);
        return (localFirst || localSearch);
    }

    /**
     * Tries the prefetched home result first and only falls back to loadFromLocal when none
     * applies. A hit posts 10. A miss posts 11 only when fetchLocal is set; otherwise nothing is
     * posted and the remote pass sends the only message. The return value reports the local
     * outcome.
     */
    @Override
    public boolean run4Local() {
        PageLogger.start();
        boolean applyPrefetched = applyPrefetchedResult(request);
        boolean localResultOk = applyPrefetched || loadFromLocal(appContext, request);
        PageLogger.end("ArticleThread.queryLocal");
        // When the top and bottom bounds are equal, the bottom is moved back by 1 ms so the two
        // differ: both 5000 gives bottom 4999. run applies the same adjustment.
        if (request.topTime > 0 && request.topTime == request.bottomTime) {
            request.bottomTime--;
        }
        if (localResultOk || request.fetchLocal) {
            Message msg = handler.obtainMessage(localResultOk ? 10 : 11);
            msg.obj = request;
            handler.sendMessage(msg);
        }
        return localResultOk;
    }

    @Override
    public void run() {
        // Start of the remote pass, stamped before any prefetch swap, so a swapped-in request
        // keeps its own stamp.
        request.startTime = System.currentTimeMillis();
        String cacheKey = buildCacheKey(request);
        BuzzResultHook hook = request.getBuzzResultHook();
        boolean success = false;
        // reuse a prefetched result for the same list if there is one
        if (hook != null && TextUtils.equals(lastPrefetchKey, cacheKey)) {
            synchronized (prefetchLock) {
                if (prefetchedRequest != null) {
                    // From here on the prefetched object is the request that gets adjusted, passed
                    // to the callback or posted; the constructor's query is no longer touched.
                    request = prefetchedRequest;
                    prefetchedRequest = null;
                    success = true;
                }
            }
        }
        if (!success) {
            // Only reached when no prefetched result was taken. The location snapshot from
            // construction is passed along.
            success = queryList(appContext, request, locationSnapshot);
        }
        if (request.topTime > 0 && request.topTime == request.bottomTime) {
            request.bottomTime--;
        }
        // A prefetch callback consumes the result in place of the handler, and no Message is sent
        // in that case.
        if (request.prefetchCallback != null) {
            request.prefetchCallback.onResult(success, request);
            return;
        }
        Message msg = handler.obtainMessage(success ? 10 : 11);
        msg.obj = request;
        handler.sendMessage(msg);
    }

    /**
     * Returns false only for a null context or query, or when nothing usable was found and the
     * query has forceRemote without fetchLocal. Lookup order is the in-memory cache, then
     * ArticleCache. listTypes 2, 5, 8 and 9 read the favor table and succeed even when it is
     * empty; listType 1 succeeds only with a non-empty, unexpired category list. Any other path
     * still returns true.
     */
    private static boolean loadFromLocal(Context appContext, ArticleQuery local) {
        if (appContext != null && local != null) {
            // Same format as buildCacheKey, so locks, the memory cache and the prefetch key agree:
            // listType 1, category "0" and a null parameter give "1#0#null".
            String key = local.listType + "#" + local.category + "#" + local.categoryParameter;
            Object lock;
            synchronized (ArticleFeedLoader.requestLocks) {
                lock = ArticleFeedLoader.requestLocks.get(key);
                if (lock == null) {
                    lock = new Object();
                    ArticleFeedLoader.requestLocks.put(key, lock);
                }
            }
            synchronized (lock) {
                try {
                    ArticleQuery cached = responseCache.get(key);
                    // A memory hit copies the earlier result and returns at once; the finally
                    // block below still runs and stores this query under the key when fromLocal
                    // ends up set.
                    if (cached != null && !AppInitState.skipMemoryCache) {
                        local.copyResultFrom(cached);
                        return true;
                    }
                    ArticleCache cache = ArticleCache.getInstance(appContext);
                    // Widget and permanent-notification requests on category "0" of listType 1
                    // read from the lists stored as "__widget__" and "__permanent__" with an empty
                    // parameter. These are the names queryList saves them under.
                    boolean isWidget = "widget".equals(local.ttFrom) || "widget_m".equals(local.ttFrom);
                    boolean widgetCategory = local.listType == 1 && "0".equals(local.category) && isWidget;
                    boolean isPermanentNotify = "permanent_notify".equals(local.ttFrom);
                    boolean permanentCategory = local.listType == 1 && "0".equals(local.category) && isPermanentNotify;
                    // One-element arrays act as out-parameters that queryCategory fills.
                    boolean[] hasNew = new boolean[1];
                    long maxControlBehotTime[] = new long[1];
                    if (local.fetchLocal || local.tryLocalFirst) {
                        // Marks the query as served from local storage; queryList clears the flag
                        // once it has parsed a remote data block.
                        local.localLoading = true;
                        if (local.listType == 2) {
                            // listTypes 2, 5, 8 and 9 all read the same favor table from
                            // maxBehotTime with the requested count. A null or empty list still
                            // counts as success.
                            local.data = cache.queryFavor(local.maxBehotTime, local.count);
                            local.fromLocal = true;
                            return true;
                        } else if (local.listType == 5) {
                            local.data = cache.queryFavor(local.maxBehotTime, local.count);
                            local.fromLocal = true;
                            return true;
                        } else if (local.listType == 8) {
                            local.data = cache.queryFavor(local.maxBehotTime, local.count);
                            local.fromLocal = true;
                            return true;
                        } else if (local.listType == 9) {
                            local.data = cache.queryFavor(local.maxBehotTime, local.count);
                            local.fromLocal = true;
                            return true;
                        } else if (local.listType == 1) {
                            String category = local.category;
                            String categoryParam = local.categoryParameter;
                            if (widgetCategory) {
                                category = "__widget__";
                                categoryParam = "";
                            } else if (permanentCategory) {
                                category = "__permanent__";
                                categoryParam = "";
                            }
                            List<CellRef> cells = cache.queryCategory(local.maxBehotTime, local.count, category, categoryParam, hasNew, maxControlBehotTime);
                            if (cells != null && !cells.isEmpty()) {
                                CellRef cell = cells.get(0);
                                // Expiry is judged from the first cell's behotTime only; an
                                // expired list falls through to the return rules below.
                                if (cell != null && !FeedCacheExpireHelper.isCacheExpired(category, cell.behotTime)) {
                                    local.fromLocal = true;
                                    // The bounds come from the first and last cells in the order
                                    // the cache returned them.
                                    local.topTime = cells.get(0).behotTime;
                                    local.bottomTime = cells.get(cells.size() - 1).behotTime;
                                    local.data = cells;
                                    local.hasNew = hasNew[0];
                                    local.maxControlBehotTime = maxControlBehotTime[0];
                                    // The feed flag that queryList stores per feedKey is restored,
                                    // so local and remote results carry the same value.
                                    local.feedFlag = AppCore.getInstance().getFeedFlag(local.feedKey);
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Errors are only printed, and the method continues to the return rules below
                    // as if nothing was found.
                    throwable.printStackTrace();
                } finally {
                    // Only queries marked fromLocal enter the memory cache. The query object
                    // itself is stored, so a later hit copies from it.
                    if (local.fromLocal) {
                        responseCache.put(key, local);
                    }
                }

                // Reached when nothing was returned above, including listType 1 with an empty or
                // expired list. For example, tryLocalFirst without forceRemote still returns true
                // here with no data loaded.
                if (!local.fetchLocal && local.forceRemote) {
                    return false;
                } else {
                    // A fetchLocal query counts as local even with no data, after the memory cache
                    // has already been updated.
                    if (local.fetchLocal) {
                        local.fromLocal = true;
                    }

                    return true;
                }
            }
        } else {
            return false;
        }
    }


    /**
     * Fetches more items for a card cell and returns them in order with the card cell appended
     * last. The list comes back empty when the cell cannot load more or the request returns
     * nothing. New cells take the card's behotTime and continue its item numbering, and the whole
     * list is saved under the given category.
     */
    public static List<CellRef> loadRelatedCells(Context context, final CellRef cell, final String category, final String categoryParameter, int index) {
        final List<CellRef> cellRefArticle = new ArrayList<>();

        if (!cell.canLoadRelated()) {
            return cellRefArticle;
        }

        // The card id identifies the card in the request. The card's behotTime becomes the time of
        // every new cell and both bounds of the save below.
        final long itemId = cell.cardId;
        final long groupId = cell.behotTime;
        // Numbering continues after the card's current count: an itemCount of 3 gives the new
        // items indices 4, 5 and so on.
        final int nextIndex = cell.cardInfo.itemCount + 1;
        CategoryItem cat = CategoryManager.getInstance(context).getCategoryItem(category, index);
        String categoryItemParameter = (cat != null ? cat.category_parameter : "");
        String json = null;
        try {
            // Any exception from the request leaves json null, and the method then returns the
            // empty list.
            json = ArticleApiClient.getInstance().getCardItem(itemId, category, categoryItemParameter);
        } catch (Exception e) {
        }
        if (StringUtils.isEmpty(json)) {
            return cellRefArticle;
        }

        JSONObject response = null;
        try {
            response = new JSONObject(json);
            if (!isApiSuccess(response)) {
                return cellRefArticle;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject dataPart;
        try {
            dataPart = response.getJSONObject("data");
            if (dataPart != null) {
                JSONArray items = dataPart.optJSONArray("items");
                int len = items.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = items.getJSONObject(i);
                    int cellType = item.optInt("cell_type", 0);
                    String logExtra = item.optString("log_extra");
                    String logPb = item.optString("log_pb");
                    // Only cell_type 0 (article) and 5 (ad) items are kept; all other types are
                    // skipped without a placeholder, yet still advance i, so indices can skip.
                    switch (cellType) {
                        case 0:
                            parseCellWithFlag(cellType, category, categoryParameter, groupId, item, cellRefArticle, false, itemId, i + nextIndex, logExtra, logPb);
                            break;
                        case 5:
                            parseCellWithLog(cellType, category, categoryParameter, groupId, item, cellRefArticle, itemId, i + nextIndex, logExtra, logPb);
                            break;
                        default:
                            break;
                    }
                }
                // Sets the card's new last index: with nextIndex 4 and two items, 4 + 2 - 1 = 5.
                CellRef.fillRelatedCard(cell, dataPart, nextIndex + len - 1, itemId);
                cellRefArticle.add(cell);
                boolean[] hasNew = new boolean[1];
                // Saves between groupId and groupId with topList false; the hasNew result is not
                // read.
                ArticleCache.getInstance(context).saveCategoryList(cellRefArticle, category, categoryParameter, groupId, groupId, false, hasNew);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return cellRefArticle;
    }

    /**
     * Synchronous version of the two passes. The remote query runs only when loadFromLocal returns
     * false and fetchLocal is off, and it never sends location params.
     */
    public static boolean loadArticles(Context context, ArticleQuery query) {
        boolean flag = loadFromLocal(context, query);
        flag = flag || !query.fetchLocal && queryList(context, query, null);
        return flag;
    }


    /**
     * Passes a null query, so no plain-http rewrite is made and a POST body is always built with
     * compression on.
     */
    private static String requestUrl(String url, Boolean isGet, Map<String, String> outHeaders) throws Exception {
        return requestUrlForQuery(url, isGet, null, outHeaders);
    }

    /**
     * Asks FeedPrefetcher for a ready result first. On a hit the prefetched data is copied, the
     * query is marked prefetched and null is returned without any request. Otherwise useHttp sends
     * the URL over http, other GETs go out plainly, and POSTs carry the stats JSON; only the POST
     * call receives outHeaders.
     */
    private static String requestUrlForQuery(String url, Boolean isGet, ArticleQuery query, Map<String, String> outHeaders) throws Exception {
        ArticleQuery prefetched = FeedPrefetcher.takePrefetchedResult(query);
        String response = null;
        if (prefetched == null) {
            if (query != null && query.useHttp) {
                url = url.replace("https", "http");
                response = RetrofitApiClient.getInstance().getOverHttp(url, query.useHttp);
            } else if (isGet) {
                response = RetrofitApiClient.getInstance().get(url);
            } else {
                // The stats body is built uncompressed only for immersive-video queries.
                boolean compress = query == null || !query.immersiveVideo;
                response = RetrofitApiClient.getInstance().postWithHeaders(url, FeedStatsJson.buildStatsJson(true, compress), null, outHeaders);
            }
        } else {
            query.data = prefetched.data;
            query.prefetched = true;
        }

        return response;
    }

    /**
     * Returns true for a prefetched result or a parsed data block, and false otherwise, with error
     * and errorStatus set on the query. Unsupported list types return false before any request,
     * report or hook call. Timing fields on the query (networkCost, cacheReadCost, cacheWriteCost,
     * timeCost) are filled along the way.
     */
    private static boolean queryList(Context context, ArticleQuery query, int[] locationSnapshot) {
        long t1 = System.currentTimeMillis();
        // Set before anything can fail, so callers can tell a remote attempt was made even when it
        // returns early.
        query.remoteQueried = true;
        int backendMode = AppCore.getBackendMode();
        // With eofCount 0 or 1, any backend mode above 0 counts; from 2 on only mode 2 does. The
        // flag is used only to decide whether an EOFException raises eofCount.
        boolean backEndCall = eofCount.get() < 2 ? (backendMode > 0) : (backendMode == 2);
        int errorCode = 0;
        int errorStatus = 0;
        // Only the article list branch creates a record; it is reported once per process on the
        // first parsed JSON or on a thrown error.
        SchemaRecord record = null;
        try {
            ArticleCache cache = ArticleCache.getInstance(context);
            boolean isWidget = "widget".equals(query.ttFrom) || "widget_m".equals(query.ttFrom);
            boolean widgetCategory = query.listType == 1 &&
                    "0".equals(query.category) && isWidget;
            boolean isPermanentNotify = "permanent_notify".equals(query.ttFrom);
            boolean permanentCategory = query.listType == 1 &&
                    "0".equals(query.category) && isPermanentNotify;

            UrlBuilder p = new UrlBuilder();
            boolean isGet;
            // Each list type picks its own endpoint and paging params. maxBehotTime is held in
            // milliseconds and sent in seconds: 1500000 becomes 1500.0.
            if (query.listType == 2) {
                p.setUrl(ApiConstants.URL_VIDEO_LIST);
                p.addParam("order", "desc");
                AppSettings.ShareDirectGuide direct_info = ShareConfig.getInstance().shareDirectGuide.get();
                if (direct_info != null && !TextUtils.isEmpty(direct_info.share_video_direct_logo_name)) {
                    p.addParam("logo", direct_info.share_video_direct_logo_name);
                }
                if (query.maxBehotTime > 0) {
                    p.addParam("max_repin_time", query.maxBehotTime / 1000d);
                    if (query.count > 0) {
                        p.addParam("count", query.count);
                    }
                } else {
                    if (query.count > 0) {
                        p.addParam("count", query.count);
                    }
                }
                isGet = true;
            } else if (query.listType == 5) {
                // Same as the video list, but the page bound is sent as max_post_time.
                p.setUrl(ApiConstants.URL_WATERFALL_LIST);
                p.addParam("order", "desc");
                if (query.maxBehotTime > 0) {
                    p.addParam("max_post_time", query.maxBehotTime / 1000d);
                    if (query.count > 0) {
                        p.addParam("count", query.count);
                    }
                } else {
                    if (query.count > 0) {
                        p.addParam("count", query.count);
                    }
                }
                isGet = true;
            } else if (query.listType == 8) {
                p.setUrl(ApiConstants.URL_PICTURE_LIST);
                p.addParam("order", "desc");
                if (query.maxBehotTime > 0) {
                    p.addParam("max_repin_time", query.maxBehotTime / 1000d);
                    if (query.count > 0) {
                        p.addParam("count", query.count);
                    }
                } else {
                    if (query.count > 0) {
                        p.addParam("count", query.count);
                    }
                }
                isGet = true;
            } else if (query.listType == 9) {
                p.setUrl(ApiConstants.URL_UGC_LIST);
                p.addParam("order", "desc");
                if (query.maxBehotTime > 0) {
                    p.addParam("max_repin_time", query.maxBehotTime / 1000d);
                    if (query.count > 0) {
                        p.addParam("count", query.count);
                    }
                } else {
                    if (query.count > 0) {
                        p.addParam("count", query.count);
                    }
                }
                isGet = true;
            } else if (query.listType == 13) {
                // category carries the forum id here; cursor and seq come from the previous
                // response's values on the query.
                p.setUrl(ApiConstants.URL_GROUP_LIST);
                p.addParam("forum_id", query.category);
                if (query.cursor > 0) {
                    p.addParam("cursor", query.cursor);
                }
                if (query.count > 0) {
                    p.addParam("count", query.count);
                }
                if (query.maxBehotTime > 0) {
                    p.addParam("max_repin_time", query.maxBehotTime / 1000d);
                }
                if (query.count > 0) {
                    p.addParam("count", query.count);
                }
                if (query.seq > 0) {
                    p.addParam("seq", query.seq);
                }
                if (query.maxBehotTime > 0) {
                    p.addParam("max_repin_time", query.maxBehotTime / 1000d);
                }
                isGet = true;
            } else if (query.listType == 1 || query.listType == 4 || query.listType == 10 || query.listType == 14 || query.listType == 15 || query.listType == 4 || query.listType == 5 || query.listType == 18) {
                p.setUrl(ApiConstants.URL_ARTICLE_LIST);
                boolean isZeroCategory = "0".equals(query.category);
                // Category "0" or an empty category sends neither category nor category_parameter.
                // The parameter comes from the request if present, else from the category item at
                // index 0 or 1, else it is empty.
                if (!StringUtils.isEmpty(query.category) && !isZeroCategory) {
                    p.addParam("category", query.category);
                    String categoryParameter = "";
                    if (!StringUtils.isEmpty(query.requestCategoryParameter)) {
                        categoryParameter = query.requestCategoryParameter;
                    } else {
                        CategoryItem cat = CategoryManager.getInstance(context).getCategoryItem(query.category, 0);
                        if (cat == null) {
                            cat = CategoryManager.getInstance(context).getCategoryItem(query.category, 1);
                        }
                        if (cat != null) {
                            categoryParameter = cat.category_parameter;
                        }
                    }

                    p.addParam("category_parameter", categoryParameter);
                }

                if (!StringUtils.isEmpty(query.category)) {
                    CategoryItem cat = CategoryManager.getInstance(context).getCategoryItem(query.category, 0);
                    if (cat == null) {
                        cat = CategoryManager.getInstance(context).getCategoryItem(query.category, 1);
                    }

                    // A category's video_player_mode is sent as mode unless it is empty or
                    // "default".
                    if (cat != null && !StringUtils.isEmpty(cat.video_player_mode) && !StringUtils.equal("default", cat.video_player_mode)) {
                        p.addParam("mode", cat.video_player_mode);
                    }
                }

                // A negative session id means the query does not track one, and nothing is sent.
                if (query.sessionImprId >= 0L) {
                    p.addParam("session_impr_id", query.sessionImprId.longValue());
                }

                if (query.immersiveVideo) {
                    p.addParam("mode", "video_immersive");
                }

                if (query.groupId >= 0L) {
                    p.addParam("group_id", query.groupId.longValue());
                }

                if (query.pushGid != null) {
                    p.addParam("push_gid", query.pushGid);
                }

                if (query.forumId != null) {
                    p.addParam("forum_id", query.forumId);
                }

                if (query.listType == 15) {
                    p.addParam("sort_type", query.sortType);
                }

                if (!TextUtils.isEmpty(query.tab)) {
                    p.addParam("tab", query.tab);
                }

                // Unlike the other branches, count is sent here even when it is 0.
                p.addParam("count", query.count);

                if (!StringUtils.isEmpty(query.extra)) {
                    p.addParam("extra", query.extra);
                }

                // Both bounds go in seconds, so ms 1700000000000 is sent as 1.7E9.
                if (query.minBehotTime > 0) {
                    p.addParam("min_behot_time", query.minBehotTime / 1000d);
                }

                if (query.maxBehotTime > 0) {
                    p.addParam("max_behot_time", query.maxBehotTime / 1000d);
                }

                if (query.storyEntry > 0) {
                    p.addParam("story_entry", query.storyEntry);
                }
                // The schema record is created at this point, before the location, tt_from, push
                // and video params below are added.
                record = SchemaUtils.createRecord(p);

                if (locationSnapshot != null) {
                    // loc_mode is sent only when the network type was known (non-negative).
                    if (locationSnapshot.length > 0 && locationSnapshot[0] >= 0) {
                        p.addParam("loc_mode", locationSnapshot[0]);
                    }
                }

                if (!StringUtils.isEmpty(query.ttFrom)) {
                    p.addParam("tt_from", query.ttFrom);
                }
                int cid = -1, lac = -1;
                if (locationSnapshot != null) {
                    if (locationSnapshot != null && locationSnapshot.length > 1) {
                        lac = locationSnapshot[1];
                    }
                    if (locationSnapshot != null && locationSnapshot.length > 2) {
                        cid = locationSnapshot[2];
                    }
                    // Each of lac and cid is sent only when non-negative, so a snapshot of {1, -1,
                    // 7} sends cid alone.
                    if (lac >= 0) {
                        p.addParam("lac", lac);
                    }
                    if (cid >= 0) {
                        p.addParam("cid", cid);
                    }
                }
                if (query.clickPushArticleEvent != null) {
                    p.addParam("push_article_gid", query.clickPushArticleEvent.groupId);
                    // The view time is converted from ms to s by integer division: 1699999 becomes
                    // 1699.
                    p.addParam("view_push_article_ts", query.clickPushArticleEvent.viewTime / 1000L);
                }

                boolean needEmpty = TextUtils.isEmpty(query.need);
                if (!needEmpty) {
                    p.addParam("_need", query.need);
                }

                // Every video meta param is sent as its string form.
                for (Map.Entry<String, Object> entry : VideoMetaUtils.buildParams(null, false).entrySet()) {
                    p.addParam(entry.getKey(), String.valueOf(entry.getValue()));
                }

                AppSettings.ShareDirectGuide direct_info = ShareConfig.getInstance().shareDirectGuide.get();
                if (direct_info != null && !TextUtils.isEmpty(direct_info.share_video_direct_logo_name)) {
                    p.addParam("logo", direct_info.share_video_direct_logo_name);
                }
                isGet = false;
            } else {
                // Any other list type ends here with no request, no report and no hook call.
                return false;
            }

            // Gender comes from local settings in normal builds and from the account session in
            // debug builds.
            if (!AppConfig.IS_DEBUG) {
                p.addParam("gender", AppLocalSettingModel.getInstance().getUserGenderId());
            } else {
                p.addParam("gender", AccountSession.getInstance().getUserGender());
            }
            p.addParam("bv_is_auto_play", AppCore.getInstance().isAutoPlay() ? 1 : 0);
            p.addParam("ad_extra", AdSymphonyManager.getInstance(context).getPersonalizationJson());
            // params is kept only for reportJsonFailure when parsing fails.
            String params = p.buildParams();
            String url = p.build();
            // Test-channel and local-test builds get the debug params appended to the URL.
            if (RegionChecker.isTestChannel() || RegionChecker.isLocalTest()) {
                url = RetrofitApiClient.appendDebugParams(url);
            }
            BuzzResultHook buzzHook = query.getBuzzResultHook();
            String response = null;

            HashMap<String, String> headers = new HashMap<>();
            // Without a result hook the request may be answered by the prefetcher. With a hook,
            // the hook's cache is read first and a non-empty value counts as local. Otherwise the
            // network is called through requestUrl, which skips the prefetcher, and the hook
            // caches the response when it asks to.
            if (buzzHook == null) {
                long t3 = System.currentTimeMillis();
                response = requestUrlForQuery(url, isGet, query, headers);
                t3 = System.currentTimeMillis() - t3;
                query.networkCost = t3;
            } else {
                if (buzzHook.hasCache()) {
                    long t5 = System.currentTimeMillis();
                    response = buzzHook.readCache();
                    t5 = System.currentTimeMillis() - t5;
                    query.cacheReadCost = t5;
                    if (!TextUtils.isEmpty(response)) {
                        query.fromLocal = true;
                    } else {
                        t5 = System.currentTimeMillis();
                        response = requestUrl(url, isGet, headers);
                        t5 = System.currentTimeMillis() - t5;
                        query.networkCost = t5;
                        if (buzzHook.shouldCache()) {
                            t5 = System.currentTimeMillis();
                            buzzHook.writeCache(response);
                            t5 = System.currentTimeMillis() - t5;
                            query.cacheWriteCost = t5;
                        }
                    }
                } else {
                    long t3 = System.currentTimeMillis();
                    response = requestUrl(url, isGet, headers);
                    t3 = System.currentTimeMillis() - t3;
                    query.networkCost = t3;
                    if (buzzHook.shouldCache()) {
                        t3 = System.currentTimeMillis();
                        buzzHook.writeCache(response);
                        t3 = System.currentTimeMillis() - t3;
                        query.cacheWriteCost = t3;
                    }
                }
            }
            // Only POST requests fill this map; GET and plain-http requests leave it empty.
            query.responseHeaders = headers;
            // A prefetched result already filled query.data in requestUrlForQuery. Returning here
            // skips JSON parsing, cache saving, reportQueryResult, the result hook and the
            // errorCode/errorStatus assignment at the end.
            if (query != null && query.prefetched) {
                return true;
            } else if (StringUtils.isEmpty(response)) {
                errorCode = 18;
                errorStatus = 1;
                query.errorMessage = context.getString(R.string.stream_response_is_empty);
            } else {
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                } catch (JSONException jsonException) {
                    errorStatus = 1;
                    jsonException.printStackTrace();
                    reportJsonFailure("queryList1", params, response, query);
                    query.errorMessage = "response is not json";
                    errorCode = 18;
                }
                if (jo != null) {
                    // The schema success report is sent once per process, guarded by the shared
                    // reported flag.
                    if (record != null && !SchemaUtils.isReported()) {
                        SchemaUtils.reportSuccess(context, record);
                        SchemaUtils.setReported(true);
                    }
                    // getString throws when "message" is absent; that lands in the Throwable
                    // handler and is classified there by NetworkErrorHelper.
                    query.message = jo.getString("message");
                    query.errorMessage = jo.optString("error_message");
                    query.permissionStatus = jo.optInt("permission_status");
                    // A message other than "success" is error 17. The server's error_message is
                    // kept, or replaced by a fixed text when empty.
                    if (!"success".equals(query.message)) {
                        reportFeedEvent("message_failed", query);
                        if (TextUtils.isEmpty(query.errorMessage)) {
                            query.errorMessage = "response fail but no error_message";
                        }
                        errorStatus = 1;
                        errorCode = 17;
                    } else {
                        // The status is set to 1 before data parsing. A successful parse returns
                        // true before it is used, while a missing data object ends as error 18
                        // with status 1.
                        errorStatus = 1;
                        JSONObject dataModel = null;
                        try {
                            dataModel = jo.getJSONObject("data");
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            reportJsonFailure("queryList2", params, response, query);
                            errorCode = 18;
                        }
                        if (dataModel != null) {
                            query.localLoading = false;
                            query.userLoggedIn = dataModel.optInt("login_status", 0) > 0;
                            // has_more falls back to false when absent or when it is neither a
                            // boolean nor a number.
                            query.hasMore = getHasMore(dataModel, false);
                            query.totalCount = dataModel.optInt("total_count", 0);
                            query.feedFlag = dataModel.optInt("feed_flag", 0);
                            query.tip = dataModel.optString("tip");
                            JSONObject localTipObj = dataModel.optJSONObject("local_tip");
                            if (localTipObj != null) {
                                query.cityTip = localTipObj.optString("city_tip");
                                query.infoTip = localTipObj.optString("info_tip");
                            }

                            query.seq = dataModel.optInt("seq");
                            query.cursor = dataModel.optInt("cursor");
                            // The session id is updated only when the request sent one.
                            if (query.sessionImprId >= 0L) {
                                query.sessionImprId = dataModel.optLong("session_impr_id");
                            }

                            // Stored per feedKey, so loadFromLocal can restore it for cached
                            // lists.
                            AppCore.getInstance().setFeedFlag(query.feedKey, query.feedFlag);
                            JSONArray ja = dataModel.getJSONArray("items");
                            int len = ja.length();
                            List<CellRef> categories = new ArrayList<>();
                            String categoryParams = "";
                            String category;
                            // Only list types 1, 4, 10 and 18 save under the query's category,
                            // with the widget and permanent names mapped as in loadFromLocal.
                            // Every other type uses an empty category.
                            if (query.listType == 1 || query.listType == 4 || query.listType == 10 || query.listType == 18) {
                                category = query.category;
                                categoryParams = query.categoryParameter != null ? query.categoryParameter : "";
                                if (widgetCategory) {
                                    category = "__widget__";
                                    categoryParams = "";
                                } else if (permanentCategory) {
                                    category = "__permanent__";
                                    categoryParams = "";
                                }
                            } else {
                                category = "";
                            }
                            if (categoryParams == null) {
                                categoryParams = CategoryManager.getInstance(context).currentCategoryParameter;
                            }
                            boolean isVideo_2 = query.listType == 2;
                            boolean isTypeWaterfall = query.listType == 5;
                            boolean isTypePicture = query.listType == 8;
                            boolean isTypeUgc = query.listType == 9;
                            // An empty page ends paging for the video, waterfall, picture and UGC
                            // lists.
                            if ((isVideo_2 || isTypeWaterfall || isTypeUgc || isTypePicture) && len <= 0) {
                                query.hasMore = false;
                            }

                            // isFavor is true only for the video list, and zero behot times are
                            // dropped, so items lacking behot_time never become cells.
                            parseCells(cache, ja, categories, category, categoryParams, isVideo_2, false);
                            boolean[] hasNews = new boolean[1];
                            // For the video list the bottom bound comes from article cells.
                            // Outside debug builds the parsed articles are saved and the returned
                            // list is re-read from the favor table. With no more pages the read
                            // asks for up to 5000 rows: count 20 and hasMore false give 5000.
                            if (query.listType == 2) {
                                updateBottomTime(query, categories);
                                if (!AppConfig.IS_DEBUG) {
                                    if (!categories.isEmpty()) {
                                        List<Article> articles = new ArrayList<>();
                                        for (CellRef cellRef : categories) {
                                            if (cellRef.cellType == 0 && cellRef.article != null) {
                                                articles.add(cellRef.article);
                                            }
                                        }
                                        if (!articles.isEmpty()) {
                                            cache.saveArticles(articles);
                                        }
                                    }
                                    int loadCount = query.hasMore ? query.count : 5000;
                                    categories = cache.queryFavor(query.maxBehotTime, loadCount);
                                }
                            } else if (query.listType != 5 && query.listType != 8 && query.listType != 9 && query.listType != 13) {
                                if (query.listType == 1 || query.listType == 10 || query.listType == 4) {
                                    if (!categories.isEmpty()) {
                                        // Index 0 becomes topBehotTime and the last cell becomes
                                        // bottomBehotTime, in response order. The range passed to
                                        // saveCategoryList is then widened. On a refresh with no
                                        // more pages, the bottom is stretched down to the
                                        // request's minBehotTime: cells 1000..950 with min 900
                                        // give 950 -> 900. On load-more, the top is raised to the
                                        // request's maxBehotTime: max 800 with cells 790..700 give
                                        // 790 -> 800.
                                        long[] minMaxTime = new long[]{categories.get(0).behotTime, categories.get(categories.size() - 1).behotTime};

                                        long minBehotTime = minMaxTime[0];
                                        long maxBehotTime = minMaxTime[1];
                                        if (query.minBehotTime > 0) {
                                            if (!query.hasMore && query.minBehotTime < maxBehotTime) {
                                                maxBehotTime = query.minBehotTime;
                                            }
                                        } else if (query.maxBehotTime > 0) {
                                            if (query.maxBehotTime > minBehotTime) {
                                                minBehotTime = query.maxBehotTime;
                                            }
                                        }

                                        // The query keeps the unwidened bounds from the response,
                                        // while the cache receives the widened range computed
                                        // above.
                                        query.topTime = minMaxTime[0];
                                        query.bottomTime = minMaxTime[1];
                                        // A request with neither bound is a first open, and
                                        // topList tells the cache so.
                                        boolean topList = query.minBehotTime <= 0 && query.maxBehotTime <= 0;
                                        cache.saveCategoryList(categories, category, categoryParams, minBehotTime, maxBehotTime, topList, hasNews);
                                    } else {
                                        // An empty result for these types clears the stored list
                                        // for that category.
                                        cache.clearCategory(category, categoryParams);
                                    }
                                }
                            } else {
                                // Waterfall, picture, UGC and group lists only update the bottom
                                // bound from their article cells.
                                updateBottomTime(query, categories);
                            }
                            try {
                                // Tip parsing errors are ignored and leave adsItem unchanged.
                                JSONObject tipsObject = dataModel.optJSONObject("tips");
                                if (tipsObject != null) {
                                    query.adsItem = FeedTipsParser.parse(tipsObject);
                                }
                            } catch (Exception e) {
                            }
                            query.data = categories;
                            for (CellRef cell : categories) { // the earliest time among the result's cells, where the hashtag page's load-more goes on
                                // An unset value (0 or less) takes the first cell's time; after
                                // that the smaller time wins. Cells at 900, 850 and 870 leave 850,
                                // and a smaller value already on the query is kept.
                                query.earliestTime = query.earliestTime <= 0 || cell.behotTime < query.earliestTime ? cell.behotTime : query.earliestTime;
                            }
                            failureCount.set(0);
                            query.timeCost = System.currentTimeMillis() - t1;
                            reportQueryResult(context, true, query, t1);
                            // The result hook runs on success and on the shared failure tail,
                            // always after reportQueryResult.
                            if (query.getArticleResultHook() != null) {
                                query.getArticleResultHook().onFeedItem(query);
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, including JSON errors in the data block, is turned into an error code
            // and status by NetworkErrorHelper.
            query.errorMessage = throwable.toString();
            errorCode = NetworkErrorHelper.getErrorCode(context, throwable);
            errorStatus = NetworkErrorHelper.getErrorStatus(throwable, null);
            if (Logger.isDebug()) {
                if (errorCode == 18) {
                    throwable.printStackTrace();
                }
            }
            try {
                // EOFExceptions raise the shared count only while backEndCall holds, which in turn
                // moves the backEndCall threshold for later queries.
                if (backEndCall && throwable instanceof EOFException) {
                    eofCount.incrementAndGet();
                }
            } catch (Exception ignored) {
            }
            reportFeedEvent("query_list_throwable", query);
            // A schema failure is reported only while no success has been reported; the reported
            // flag is not set here.
            if (record != null && !SchemaUtils.isReported()) {
                SchemaUtils.reportFailure(context, record);
            }
        }
        // Shared failure tail: reached after an empty body, non-JSON, a non-success message, a
        // missing data block or a throwable.
        query.error = errorCode;
        query.errorStatus = errorStatus;
        query.timeCost = System.currentTimeMillis() - t1;
        reportQueryResult(context, false, query, t1);
        if (query.getArticleResultHook() != null) {
            query.getArticleResultHook().onFeedItem(query);
        }

        return false;
    }

    /**
     * Walks the array in order, appending zero or more CellRefs per item to cells. A card group
     * adds a header, its article children and a footer. behot_time is read in seconds and stored
     * in ms: 1700000000.5 becomes 1700000000500. Items without positive time are skipped unless
     * allowZeroBehotTime is set. Unknown types go to ExtraCellParser, and a non-object entry
     * throws JSONException to the caller.
     */
    public static void parseCells(ArticleCache cache, JSONArray array, List<CellRef> cells, String category,
            String categoryParameter, boolean isFavor, boolean allowZeroBehotTime) throws JSONException {
        if (array != null && array.length() != 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                int cellType = item.optInt("cell_type", 0);
                // A missing behot_time makes optDouble return NaN, and casting NaN to long gives
                // 0, so such items count as zero time.
                long behotTime = (long) (item.optDouble("behot_time") * 1000.0);
                String logExtra = item.optString("log_extra");
                String logPb = item.optString("log_pb");
                if (behotTime > 0L || allowZeroBehotTime) {
                    switch (cellType) {
                        case 0:
                            parseArticleCell(cellType, category, categoryParameter, behotTime, item, cells, isFavor);
                            break;
                        case 3:
                            parseCardGroupCell(cellType, category, categoryParameter, behotTime, item, cells, logExtra, logPb);
                            break;
                        case 4:
                            // Stateful cells are merged with the copy already in the cache, which
                            // is why only this parser receives it.
                            parseStatefulCell(cellType, category, categoryParameter, behotTime, item, cells, cache);
                            break;
                        case 5:
                            parseAdCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        case 11:
                            parseImageListCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        case 21:
                            parseThreeImageCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        case 30:
                        case 70:
                            parseTitleItemsCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        case 50:
                            parseAuthorCardCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        case 90:
                            parseFunnyCardCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        case 404:
                            parseImagesCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        case 405:
                            parseLargeCardCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        case 406:
                            parseBigImagesCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        case 409:
                            parseRelatedCell(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                        default:
                            ExtraCellParser.parse(cellType, category, categoryParameter, behotTime, item, cells);
                            break;
                    }
                }
            }
        }
    }

    /** The page's has_more, sent as a boolean or as 0/1; def when it is absent. */
    private static boolean getHasMore(JSONObject data, boolean def) {
        Object value = data.opt("has_more");
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // A number counts as true when above zero, so 2 gives true and 0 gives false; a string
            // such as "true" falls back to def.
            return ((Number) value).intValue() > 0;
        }
        return def;
    }

    /**
     * Sets bottomTime to the smallest mBehotTime among article cells: articles at 300, 200 and 250
     * give 200. A non-empty list without article cells sets it to 0, while an empty list leaves it
     * unchanged.
     */
    private static void updateBottomTime(ArticleQuery query, List<CellRef> cells) {
        if (!cells.isEmpty()) {
            long bottomTime = 0L;
            for (CellRef cell : cells) {
                if (cell.cellType == 0 && cell.article != null && (bottomTime <= 0L || bottomTime > cell.article.mBehotTime)) {
                    bottomTime = cell.article.mBehotTime;
                }
            }
            query.bottomTime = bottomTime;
        }
    }

    /**
     * Runs only when the reportFeedQueryResult setting is on. The failure cause is errorStatus as
     * text even on success, and both times are measured relative to launch.
     */
    private static void reportQueryResult(Context context, boolean succ, ArticleQuery query, long requestTs) {
        if (AppLocalSettingModel.getInstance().reportFeedQueryResult.getValue()) {
            AppEvents.FeedQueryResult event = new AppEvents.FeedQueryResult();
            event.mResult = succ ? "Success" : "Failure";
            event.mFailureCause = String.valueOf(query.errorStatus);
            event.mTimeCost = query.timeCost;
            event.mStartElapsedTime = LaunchTimer.toLaunchElapsed(requestTs);
            event.mResponseElapsedTime = LaunchTimer.currentLaunchElapsed();
            StatisticManager.onEvent(context, event);
            StatisticManager.sendEvent(context, event.toV3(null));
        }
    }

    /**
     * The cell is built first and dropped when validation or the group extraction fails. It is
     * used for cell types 405 and 50 in debug builds.
     */
    private static void parseGroupCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractGroupCard(cell, item, true)) {
            return;
        }
        cells.add(cell);
    }

    /**
     * Type 404: valid only with at least three items, then kept if the images extraction succeeds.
     */
    private static void parseImagesCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractImagesCard(cell, item, true)) {
            return;
        }
        cells.add(cell);
    }

    /**
     * Type 405 needs at least six items either way; debug builds parse it as a group card, other
     * builds as a simple card.
     */
    private static void parseLargeCardCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        if (AppConfig.IS_DEBUG) {
            parseGroupCell(cellType, category, categoryParameter, behotTime, item, cells);
        } else {
            parseSimpleCardCell(cellType, category, categoryParameter, behotTime, item, cells);
        }
    }

    /**
     * Type 50 needs at least one item in normal builds and three in debug builds before either
     * parser runs.
     */
    private static void parseAuthorCardCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        if (AppConfig.IS_DEBUG) {
            parseGroupCell(cellType, category, categoryParameter, behotTime, item, cells);
        } else {
            parseSimpleCardCell(cellType, category, categoryParameter, behotTime, item, cells);
        }
    }

    /**
     * Type 11 is kept only when isCellValid finds at least two article items and two decodable
     * large images, and the extraction succeeds.
     */
    private static void parseImageListCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractImageListCard(cell, item, true)) {
            return;
        }
        cells.add(cell);
    }

    private static void parseSimpleCardCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractSimpleCard(cell, item)) {
            return;
        }
        cells.add(cell);
    }

    /**
     * Type 21 needs at least one item.
     */
    private static void parseThreeImageCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractThreeImageCard(cell, item)) {
            return;
        }
        cells.add(cell);
    }

    /**
     * Types 30 and 70 share this parser and need at least one item.
     */
    private static void parseTitleItemsCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractTitleItemsCard(cell, item)) {
            return;
        }
        cells.add(cell);
    }

    /**
     * Type 90 needs a non-empty items array.
     */
    private static void parseFunnyCardCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractFunnyCard(cell, item)) {
            return;
        }
        cells.add(cell);
    }

    /**
     * Type 406 always passes isCellValid, so the extraction alone decides whether the cell is
     * kept.
     */
    private static void parseBigImagesCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractBigImagesCard(cell, item)) {
            return;
        }
        cells.add(cell);
    }

    /**
     * Type 409 always passes isCellValid; the related-card extraction decides.
     */
    private static void parseRelatedCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractRelatedCard(cell, item)) {
            return;
        }
        cells.add(cell);
    }

    public static void parseArticleCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells, boolean isFavor) {
        // Plain article with no card context: card id -1 and index -1 skip the card merge, and no
        // card log strings are passed.
        parseCellWithFlag(cellType, category, categoryParameter, behotTime, item, cells, isFavor, -1L, -1, null, null);
    }

    /**
     * Article parsing shared by feed items and card children. It validates on group_id, extracts
     * the article, then applies repin state, favor styles, common fields, card context and video
     * preloading in that order. The cell is appended at the end unless filtered there.
     */
    private static void parseCellWithFlag(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells, boolean isFavor, long cardId, int cardIndex, String logExtra, String logPb) {
        final CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!isCellValid(cellType, item)) {
            return;
        }
        if (!CellRef.extractArticle(cell, item)) {
            return;
        }
        if (cell.article != null) {
            // Only a user_repin of exactly 1 counts as repinned.
            cell.article.mUserRepin = item.optInt("user_repin", 0) == 1;
            long repinTime = item.optLong("user_repin_time", 0L);
            // The repin time is overwritten only when the item carries a positive value.
            if (repinTime > 0L) {
                cell.article.mUserRepinTime = repinTime;
            }
            // Favor lists copy the current styles into their favor fields after extraction.
            if (isFavor) {
                cell.article.mFavorListStyle = cell.article.mListStyle;
                cell.favorDisplayStyle = cell.displayStyle;
            }
        }
        CellRef.extractCommonFields(cell, item, true);
        // Card context applies only to children of a card (a positive card id). An absent or
        // unparsable card log string throws inside the try, and the cell keeps its own value.
        if (cardId > 0L) {
            cell.cardIndex = cardIndex;
            cell.cardId = cardId;
            try {
                cell.logExtra = AppUtils.mergeJson(new JSONObject(logExtra), cell.logExtra).toString();
            } catch (Exception e) {
            }
            try {
                if (cell.article != null) {
                    JSONObject mergedLogPb = AppUtils.mergeJson(new JSONObject(logPb), cell.article.mLogPb);
                    cell.article.mLogPb = mergedLogPb.toString();
                }
            } catch (Exception e) {
            }
        }
        if (cell.article != null && cell.article.hasVideo()) {
            // The video URL is resolved asynchronously, and each valid URL emitted is preloaded
            // under the article's video id. Resolution errors are ignored.
            VideoUrlResolver.resolve(cell.article).subscribe(new rx.Subscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    handleUrl((String) o);
                }

                public void handleUrl(String url) {
                    if (AppUtils.isValidUrl(url)) {
                        VideoPreloadManager.getInstance().preload(cell.article.getVideoId(), url);
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
            // Separately, a video that allows preload and already has URLs starts preloading at
            // once.
            if (cell.article.mVideo != null && cell.article.mVideo.canPreload() && cell.article.mVideo.urlList != null
                    && !cell.article.mVideo.urlList.isEmpty()) {
                VideoPreloadManager.getInstance().startPreload(cell.article.getVideoId());
            }
        }
        // Display style 25 cells are kept only when the article has a valid brief or title; all
        // other styles are always kept.
        if (cell.displayStyle != 25) {
            cells.add(cell);
        } else if (StringUtils.isValideString(cell.article.mBrief) || StringUtils.isValideString(cell.article.mTitle)) {
            cells.add(cell);
        }
    }

    private static void parseAdCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        // Plain ad with no card context, as for parseArticleCell.
        parseCellWithLog(cellType, category, categoryParameter, behotTime, item, cells, -1L, -1, null, null);
    }

    /**
     * Validity (a common_data object) is checked before the cell is built. The ad extraction
     * result is not checked, so every valid item is appended; card context is merged as in
     * parseCellWithFlag.
     */
    private static void parseCellWithLog(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells, long cardId, int cardIndex, String logExtra, String logPb) {
        if (!isCellValid(cellType, item)) {
            return;
        }
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        CellRef.extractAd(cell, item, true, true);
        CellRef.extractCommonFields(cell, item, true);
        if (cardId > 0L) {
            cell.cardIndex = cardIndex;
            cell.cardId = cardId;
            try {
                cell.logExtra = AppUtils.mergeJson(new JSONObject(logExtra), cell.logExtra).toString();
            } catch (Exception e) {
            }
            try {
                if (cell.article != null) {
                    JSONObject mergedLogPb = AppUtils.mergeJson(new JSONObject(logPb), cell.article.mLogPb);
                    cell.article.mLogPb = mergedLogPb.toString();
                }
            } catch (Exception e) {
            }
        }
        cells.add(cell);
    }

    /**
     * Emits a header cell of type 1001, the card's article children and a footer of type 1002, all
     * sharing the group's behotTime. Children get the card id from cardData and their position as
     * index; only children of type 0 are parsed.
     */
    private static void parseCardGroupCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells, String logExtra, String logPb) {
        if (!isCellValid(cellType, item)) {
            return;
        }
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        CellRef.extractCardGroup(cell, item, true);
        CellRef.extractCommonFields(cell, item, true);
        CellRef header = new CellRef(1001, cell.category, cell.configMark, cell.behotTime);
        CellRef.copyBaseFields(header, cell);
        CellRef.buildCardHeader(header, null, cell.cardData, true);
        cells.add(header);
        long cardId = cell.cardData.id;
        int lastIndex;
        if (item != null && item.optJSONArray("items") != null) {
            JSONArray items = item.optJSONArray("items");
            // The footer's count is the last child index: four items give 3. loadRelatedCells then
            // numbers further items from 3 + 1 = 4, continuing after children 0 to 3.
            lastIndex = items.length() - 1;
            try {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject child = items.getJSONObject(i);
                    int childType = child.optInt("cell_type", 0);
                    // behotTime is always positive when called from parseCells with zero times
                    // excluded, so in that case the type check alone decides.
                    if (behotTime > 0L && childType == 0) {
                        parseCellWithFlag(childType, category, categoryParameter, behotTime, child, cells, false, cardId, i, logExtra, logPb);
                    }
                }
            } catch (JSONException e) {
            }
        } else {
            lastIndex = 0;
        }
        CellRef footer = new CellRef(1002, cell.category, cell.configMark, cell.behotTime);
        CellRef.copyBaseFields(footer, cell);
        CellRef.buildCardFooter(footer, null, cell.cardData, true);
        footer.cardInfo.itemCount = lastIndex;
        cells.add(footer);
    }

    /**
     * Type 4 skips isCellValid, where it would be rejected. A cell already cached under the same
     * id, category and type has its state merged in; otherwise the cell is marked new.
     */
    private static void parseStatefulCell(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells, ArticleCache cache) {
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (!CellRef.extractStatefulCell(cell, item, true)) {
            return;
        }
        CellRef cached = cache.getCategoryCell(cell.cellId, category, categoryParameter, cellType);
        if (cached != null) {
            CellStateHelper.mergeState(cell.state, cached.state);
            CellStateHelper.updateState(cell, false);
        } else {
            cell.state.isNew = true;
        }
        cells.add(cell);
    }

    /**
     * Accepts a null status and then does nothing; sets both the code and the message.
     */
    private static void setDetailState(DetailStatus state, String tip, int code) {
        if (state == null) {
            return;
        }
        state.code = code;
        state.message = tip;
    }

    /**
     * Changes only the code and keeps the earlier message.
     */
    private static void setDetailStatus(DetailStatus state, int code) {
        if (state == null) {
            return;
        }
        state.code = code;
    }

    public static ArticleDetail fetchArticleDetail(ArticleCache cache, long groupId, long itemId, int aggrType, boolean isNewApi, String fromCategory, boolean checkFromCategory) {
        // Reorders the arguments for the full version, passing no status object and forceCache
        // false.
        return fetchArticleDetail(null, cache, fromCategory, aggrType, isNewApi, itemId, checkFromCategory, groupId, false);
    }

    /**
     * Tries detail hosts in order and returns the first usable detail. A 304 updates the cached
     * ETag and max age and returns null, and a 403 permission status returns a detail holding only
     * a marked article. Other failures record the reason in outStatus and move to the next host.
     * null is returned when no host yields content or the attempt limit is hit.
     */
    public static ArticleDetail fetchArticleDetail(DetailStatus outStatus, ArticleCache cache, String fromCategory, int aggrType, boolean isNewApi, long itemId, boolean checkFromCategory, long groupId, boolean forceCache) {
        ArticleDetail articleDetail = new ArticleDetail();
        List<String> hostList = backupHosts;
        if (isNewApi) {
            hostList = primaryHosts;
        }

        int count = 0;
        // The count check runs before each request, so at most two hosts are tried: with hosts a,
        // b and c, the third turn returns null before calling c.
        for (String detailHost : hostList == null || hostList.isEmpty() ? defaultHosts : hostList) {
            ++count;
            if (count >= 3) {
                setDetailState(outStatus, "try count exceed 3 times", -1);
                return null;
            }

            // For example groupId 12, itemId 34 and aggrType 2 end the path with "12/34/2".
            String detailUrl = detailHost + (isNewApi ? ApiConstants.PATH_ARTICLE_DETAIL_NEW : ApiConstants.PATH_ARTICLE_DETAIL) + groupId + "/" + itemId + "/" + aggrType;
            Headers cacheControl = new Headers.Builder().build();
            List<Headers> outCacheControl = new ArrayList<>(1);
            // Used when the response carries no max age (getMaxAge below 0).
            long defaultMaxAge = 0L;
            String content;

            try {
                // The from-category value is sent only with the older detail API.
                String fromCategoryValue = !isNewApi && !StringUtils.isEmpty(fromCategory) ? fromCategory : null;
                // The response's headers (its cache control) are kept in outCacheControl.
                okhttp3.Interceptor keepHeaders = chain -> {
                    okhttp3.Response response = chain.proceed(chain.request());
                    outCacheControl.add(response.headers());
                    return response;
                };
                content = ArticleApiClient.getInstance().getArticleDetail(detailUrl, fromCategoryValue, java.util.Collections.singletonList(keepHeaders), checkFromCategory, forceCache);
                // Null when the interceptor recorded no response headers; a non-empty cache write
                // below needs them.
                if (!outCacheControl.isEmpty()) {
                    cacheControl = outCacheControl.get(0);
                } else {
                    cacheControl = null;
                }
            } catch (Exception exception) {
                setDetailState(outStatus, exception.toString(), -1);
                if (!outCacheControl.isEmpty()) {
                    cacheControl = outCacheControl.get(0);
                }
                if (NetworkErrorHelper.isHttpError(exception)) {
                    int code = NetworkErrorHelper.getStatusCode(exception);
                    setDetailStatus(outStatus, code);
                    // Only the older API with a from category treats 304 as "cached copy still
                    // valid". It refreshes the stored ETag and time and returns null without
                    // trying other hosts.
                    if (code == 304 && cacheControl != null && cacheControl.size() > 0 && !isNewApi && !StringUtils.isEmpty(fromCategory)) {
                        long now = System.currentTimeMillis();
                        String etag = cacheControl.get("ETag");
                        long maxStale = NetworkErrorHelper.getMaxAge(cacheControl);
                        cache.updateDetail(groupId, itemId, aggrType, etag, now, maxStale >= 0L ? maxStale : defaultMaxAge);
                        if (Logger.isDebug()) {
                            Logger.verbose("ArticleQueryThread", "article detail get 304 " + groupId + " " + fromCategory);
                        }
                        return null;
                    }
                }
                // Any other request error moves on to the next host.
                continue;
            }

            if (StringUtils.isEmpty(content)) {
                setDetailState(outStatus, "response is empty", -1);
                continue;
            }

            JSONObject dataInfo;
            try {
                JSONObject jo;
                try {
                    jo = new JSONObject(content);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    reportJsonFailure("ArticleDetail", detailUrl, content, null);
                    setDetailState(outStatus, jsonException.toString(), -1);
                    continue;
                }

                if (!isApiSuccess(jo)) {
                    setDetailState(outStatus, "server error", -1);
                    continue;
                }
                int permissionStatus = jo.optInt("permission_status", -1);
                // A 403 permission status returns at once with a marked article and no content,
                // and is reported.
                if (permissionStatus == 403) {
                    Article article = new Article(groupId, itemId, aggrType);
                    article.setPermissionStatus(permissionStatus);
                    articleDetail.article = article;
                    PageEvents.ArticleForbidden.report(isNewApi, groupId);
                    return articleDetail;
                }
                dataInfo = jo.getJSONObject("data");
                long responseGroupId = dataInfo.optLong("group_id");
                long responseItemId = dataInfo.optLong("item_id");
                // The response counts as mismatched only when both the group id and the item id
                // differ. The mismatch is reported with 0 for the new API and 1 for the old one,
                // and the next host is tried.
                if (groupId != responseGroupId && itemId != responseItemId) {
                    String errorMsg = "detail error: group_id unmatch: " + groupId + " " + responseGroupId;
                    setDetailState(outStatus, errorMsg, -1);
                    Logger.debug("ArticleQueryThread", errorMsg);
                    reportFeedRequest(String.valueOf(groupId), String.valueOf(responseGroupId), isNewApi ? 0 : 1);
                    continue;
                }
            } catch (Exception exception) {
                setDetailState(outStatus, exception.toString(), -1);
                continue;
            }

            boolean isDel = dataInfo.optInt("delete") > 0;
            content = dataInfo.optString("content");
            long now = System.currentTimeMillis();
            articleDetail.groupId = groupId;
            articleDetail.itemId = itemId;
            articleDetail.aggrType = aggrType;
            articleDetail.content = content;
            articleDetail.fromCategory = fromCategory;
            articleDetail.timestamp = now;
            articleDetail.setDeleted(isDel);
            String imgsJson = "";
            // Status is set to success before images are parsed; an image, thumb or gallery parse
            // error then overwrites it with -1, yet the detail is still returned.
            setDetailState(outStatus, "success", 200);
            JSONArray imgList = dataInfo.optJSONArray("image_detail");
            if (imgList != null) {
                try {
                    articleDetail.imageList = ImageInfo.parseImageList(imgList, false);
                    imgsJson = imgList.toString();
                } catch (Exception exception) {
                    setDetailState(outStatus, exception.toString(), -1);
                }
            }
            JSONArray wthumbs = dataInfo.optJSONArray("thumb_image");
            String thumbsJson = "";
            if (wthumbs != null) {
                try {
                    articleDetail.thumbImageList = ImageInfo.parseImageList(wthumbs, false);
                    thumbsJson = wthumbs.toString();
                } catch (Exception exception) {
                    setDetailState(outStatus, exception.toString(), -1);
                    thumbsJson = "";
                }
            }

            String galleryJson = "";
            JSONArray galleryJa = dataInfo.optJSONArray("gallery");
            if (galleryJa != null) {
                try {
                    articleDetail.galleryList = ArticleDetailParser.parseGallery(galleryJa);
                    galleryJson = galleryJa.toString();
                } catch (Exception exception) {
                    setDetailState(outStatus, exception.toString(), -1);
                    galleryJson = "";
                }
            }

            // A detail is returned only when it is deleted or has content; otherwise the loop goes
            // on to the next host.
            if (articleDetail.isDeleted() || !StringUtils.isEmpty(content)) {
                // The new API also builds the Article from the data block. A deleted article gets
                // a comment count of 0 and is not saved; otherwise it is saved as a one-cell list.
                if (isNewApi) {
                    Article article = new Article(groupId, itemId, aggrType);
                    article.extractFields(BaseApplication.getInstance(), dataInfo, AppCore.getInstance().getLocale());
                    article.setDeleted(isDel);
                    if (isDel) {
                        article.mCommentCount = 0;
                    } else {
                        ArrayList<CellRef> toc = new ArrayList<>();
                        toc.add(new CellRef("", "", article.mBehotTime, article));
                        cache.saveCellList(toc);
                    }

                    articleDetail.article = article;
                }

                // Deleted articles are removed from the cache. Otherwise the content and image
                // JSON are stored only when response headers were recorded, with the header max
                // age or defaultMaxAge.
                if (articleDetail.isDeleted()) {
                    cache.deleteArticle(new Article(groupId, itemId, aggrType));
                } else if (cacheControl != null && cacheControl.size() > 0) {
                    String etag = cacheControl.get("ETag");
                    long maxStale = NetworkErrorHelper.getMaxAge(cacheControl);
                    cache.insertDetail(groupId, itemId, aggrType, content, etag, galleryJson, imgsJson, thumbsJson, now, maxStale >= 0L ? maxStale : defaultMaxAge);
                }

                return articleDetail;
            }
        }
        return null;
    }

    /**
     * query may be null (the detail fetch passes null), in which case the event carries no
     * category or refresh state.
     */
    private static void reportJsonFailure(String label, String params, String response, ArticleQuery query) {
        reportFeedEvent("response_json_failed", query);
    }

    /**
     * Returns null for a null article, an empty response or an API failure, and throws on
     * malformed JSON. Counts default to -1 when absent. Related entries with a positive group_id
     * become articles, entries of cell_type 5 become ads, and the rest are dropped. A subscription
     * block is also written onto the given article, and a deleted article is removed from the
     * cache when one is given.
     */
    public static ArticleDetailInfo fetchArticleInfo(ArticleCache cache, Article article, long adId, String parentCategory, int flags, String fromWhere, String detailTag) throws Throwable {
        if (article == null) {
            return null;
        } else {
            String json = buildArticleInfoParams(article, adId, parentCategory, flags, fromWhere, detailTag);
            if (StringUtils.isEmpty(json)) {
                return null;
            } else {
                JSONObject response = new JSONObject(json);
                if (!isApiSuccess(response)) {
                    Logger.debug("ArticleQueryThread", "get article info error: " + response);
                    return null;
                } else {
                    JSONObject dataObj = response.getJSONObject("data");
                    ArticleDetailInfo info = new ArticleDetailInfo(article.mGroupId, article.mItemId);

                    info.webviewTrackKey = dataObj.optString("webview_track_key");
                    info.context = dataObj.optString("context");
                    info.script = dataObj.optString("script");
                    info.banComment = dataObj.optInt("ban_comment") > 0;
                    info.toolbarType = dataObj.optInt("toolbar_type");
                    info.deleted = dataObj.optInt("delete") > 0;
                    info.isActivity = AbsApiThread.optBoolean(dataObj, "is_activity", false);
                    info.flags = dataObj.optInt("flags");
                    info.source = dataObj.optString("source");
                    JSONArray relatedList = dataObj.optJSONArray("related");
                    if (relatedList != null) {
                        int len = relatedList.length();

                        for (int i = 0; i < len; ++i) {
                            JSONObject itemObj = relatedList.getJSONObject(i);
                            long relatedId = itemObj.optLong("group_id");
                            if (relatedId > 0) {
                                long relatedItemId = itemObj.optLong("item_id");
                                int relatedAggType = itemObj.optInt("aggr_type");
                                ArticleRelated relatedArticle = new ArticleRelated(relatedId, relatedItemId, relatedAggType);
                                relatedArticle.extractFields(BaseApplication.getInstance(), itemObj, AppCore.getInstance().getLocale());
                                DetailItem item_1 = new DetailItem();
                                item_1.article = relatedArticle;
                                info.relatedItems.add(item_1);
                            } else {
                                int cellType = itemObj.optInt("cell_type", -1);
                                if (cellType == 5) {
                                    NativeAd ad = new NativeAd();
                                    ad.parseFromJson(null, itemObj, false, true);
                                    DetailItem item_2 = new DetailItem();
                                    item_2.ad = ad;
                                    info.relatedItems.add(item_2);
                                }
                            }
                        }
                    }

                    info.repinUserCount = dataObj.optInt("repin_user_count", 0);
                    info.userDigg = AbsApiThread.optBoolean(dataObj, "user_digg", false);
                    info.userBury = AbsApiThread.optBoolean(dataObj, "user_bury", false);
                    // A digg clears bury, so both flags true from the server leave only userDigg
                    // set.
                    if (info.userDigg) {
                        info.userBury = false;
                    }

                    info.userRepin = dataObj.optInt("user_repin", 0) == 1;
                    info.diggCount = dataObj.optInt("digg_count", -1);
                    info.buryCount = dataObj.optInt("bury_count", -1);
                    info.repinCount = dataObj.optInt("repin_count", -1);
                    info.commentCount = dataObj.optInt("comment_count", -1);
                    info.userLike = AbsApiThread.optBoolean(dataObj, "user_like", false);
                    info.likeCount = dataObj.optInt("like_count", -1);
                    info.viewCount = dataObj.optInt("view_count", -1);
                    info.recommendCount = dataObj.optInt("recommend_count", -1);
                    info.readCount = dataObj.optInt("read_count", -1);
                    int flag = dataObj.optInt("info_flag", 0);
                    // Each bit is read on its own: info_flag 5 gives bit0 true, bit1 false and
                    // bit2 true.
                    info.infoFlagBit0 = (flag & 1) == 1;
                    info.infoFlagBit1 = (flag & 2) == 2;
                    info.infoFlagBit2 = (flag & 4) == 4;
                    info.shareUrl = dataObj.optString("share_url", null);
                    info.displayUrl = dataObj.optString("display_url", null);
                    info.displayTitle = dataObj.optString("display_title", null);
                    info.actionDesc = dataObj.optString("action_desc", null);
                    info.relatedLimit = dataObj.optInt("related_fold_size");
                    info.shareImageUrl = dataObj.optString("share_image_url");
                    if (dataObj.has("enable_video_share_download")) {
                        info.enableVideoShareDownload = dataObj.optBoolean("enable_video_share_download");
                    }
                    JSONObject commonAdJsonObject = dataObj.optJSONObject("common_native_ad");
                    if (commonAdJsonObject != null) {
                        NativeAd commonAd = new NativeAd();
                        commonAd.parseFromJson(null, commonAdJsonObject, false, true);
                        // The top ad is always marked as bound and as video.
                        commonAd.isBoundFlag = true;
                        commonAd.isVideoFlag = true;
                        info.topAd = commonAd;
                    }

                    JSONObject afterRelatedAdJsonObject = dataObj.optJSONObject("after_related_ad");
                    if (afterRelatedAdJsonObject != null) {
                        NativeAd afterRelatedAd = new NativeAd();
                        afterRelatedAd.parseFromJson(null, afterRelatedAdJsonObject, false, true);
                        info.bottomAd = afterRelatedAd;
                    }
                    info.isSubscribed = AbsApiThread.optBoolean(dataObj, "user_subscription", false);
                    info.subscriptionBarDisplay = dataObj.optInt("subscription_bar_display", 0);

                    JSONObject subscriptionJsonObject = dataObj.optJSONObject("subscription");
                    if (subscriptionJsonObject != null) {
                        SubscribeListItem subscribeListItem = new SubscribeListItem();
                        subscribeListItem.setDescription(subscriptionJsonObject.optString("description"));
                        subscribeListItem.setIconUrl(subscriptionJsonObject.optString("icon_url"));
                        subscribeListItem.setSourceId(subscriptionJsonObject.optLong("source_id"));
                        subscribeListItem.setSourceName(subscriptionJsonObject.optString("source_name"));
                        subscribeListItem.setFollowCount(subscriptionJsonObject.optLong("follow_count"));
                        subscribeListItem.setPostCount(subscriptionJsonObject.optLong("post_count"));
                        subscribeListItem.setAuthInfos(subscriptionJsonObject.optString("user_auth_info"));
                        info.subscribeInfo = subscribeListItem;
                        article.mSubscribeItem = subscribeListItem;
                    }

                    JSONArray nextVideoList = dataObj.optJSONArray("next_video");
                    if (nextVideoList != null) {
                        List nextList = new ArrayList();

                        for (int i = 0; i < nextVideoList.length(); ++i) {
                            JSONObject itemObj = nextVideoList.getJSONObject(i);
                            long gId = itemObj.optLong("group_id");
                            long itemId = itemObj.optLong("item_id");
                            int aggrType = itemObj.optInt("aggr_type");
                            // Only next videos with a positive group id are kept.
                            if (gId > 0) {
                                Article nextArticle = new Article(gId, itemId, aggrType);
                                nextArticle.extractFields(BaseApplication.getInstance(), itemObj, AppCore.getInstance().getLocale());
                                nextList.add(nextArticle);
                            }
                        }
                        info.nextVideos = new ArrayList();
                        info.nextVideos.addAll(nextList);
                    }

                    JSONObject keywordJSON = dataObj.optJSONObject("keywords");
                    if (keywordJSON != null) {
                        KeywordTags keywordTags = new KeywordTags();
                        // max_lines defaults to 1; the keyword list stays unset when data is
                        // absent or empty.
                        keywordTags.maxLines = keywordJSON.optInt("max_lines", 1);
                        JSONArray keywordsArray = keywordJSON.optJSONArray("data");
                        if (keywordsArray != null && keywordsArray.length() > 0) {
                            keywordTags.keywords = new ArrayList<>();
                            for (int i = 0; i < keywordsArray.length(); i++) {
                                JSONObject jsonObject = keywordsArray.getJSONObject(i);
                                KeywordTags.KeywordTag keywordTag = new KeywordTags.KeywordTag();
                                keywordTag.content = jsonObject.optString("content");
                                keywordTag.openUrl = jsonObject.optString("open_url");
                                keywordTags.keywords.add(keywordTag);
                            }
                        }
                        info.keywordTags = keywordTags;
                    }
                    if (info.deleted && cache != null) {
                        cache.deleteArticle(article);
                    }
                    return info;
                }
            }
        }
    }

    /**
     * Collects the request params and returns the raw response body. Later come_from values
     * overwrite earlier ones: fromWhere "apn" gives "push", but a fromWhere containing "My Posts"
     * gives "my_posts" instead.
     */
    public static String buildArticleInfoParams(Article article, long adId, String parentCategory, int flags, String fromWhere, String detailTag) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("group_id", article.mGroupId);
        params.put("item_id", article.mItemId);
        params.put("aggr_type", article.mAggrType);
        params.put("context", 1);
        if (!TextUtils.isEmpty(detailTag)) {
            params.put("mode", detailTag);
        }
        if (flags > 0) {
            params.put("flag", flags);
        }
        if (!StringUtils.isEmpty(fromWhere)) {
            params.put("from", fromWhere);
        }

        if ("apn".equals(fromWhere)) {
            params.put("come_from", "push");
        }

        if (adId > 0L) {
            params.put("ad_id", adId);
        }

        if (!StringUtils.isEmpty(parentCategory)) {
            // Any category starting with "news_local_" is sent as "news_local".
            params.put("from_category", parentCategory.startsWith("news_local_") ? "news_local" : parentCategory);
        }
        if (!TextUtils.isEmpty(fromWhere)) {
            if (fromWhere.contains("My Posts")) {
                params.put("come_from", "my_posts");
            } else if (fromWhere.contains("click_home_page_list")) {
                params.put("come_from", "home_page_list");
            }
        }

        params.put("gender", AppLocalSettingModel.getInstance().getUserGenderId());
        AppSettings.ShareDirectGuide direct_info = ShareConfig.getInstance().shareDirectGuide.get();
        if (direct_info != null && !TextUtils.isEmpty(direct_info.share_video_direct_logo_name)) {
            params.put("logo", direct_info.share_video_direct_logo_name);
        }
        params.put("ad_extra", AdSymphonyManager.getInstance(BaseApplication.getInstance()).getPersonalizationJson());

        // Test-channel and local-test builds add the debug params to the same map.
        if (RegionChecker.isTestChannel() || RegionChecker.isLocalTest()) {
            params.putAll(BaseApiClient.getDebugParams());
        }

        JsonObject infoJson = FeedStatsJson.buildInfoJson();
        String content = ArticleApiClient.getInstance().getArticleInfo(params, infoJson);
        return content;
    }

    /**
     * Decides per cell type whether an item is worth parsing; a null item and any unlisted type
     * (including 4) are invalid. Types 3, 406 and 409 always pass, and type 0 needs a positive
     * group_id. The others need a minimum number of items, as listed below.
     */
    public static boolean isCellValid(int cellType, JSONObject info) {
        if (info == null) {
            return false;
        }
        JSONArray items;
        switch (cellType) {
            case 0:
                return info.optLong("group_id") > 0L;
            case 3:
            case 406:
            case 409:
                return true;
            case 5:
                return info.optJSONObject("common_data") != null;
            case 11: {
                items = info.optJSONArray("items");
                // Type 11 needs at least two items, and within them at least two articles and two
                // large images that decode. Three items with two decodable article images pass;
                // one article alone fails.
                if (items == null || items.length() < 2) {
                    return false;
                }
                int articleCount = 0;
                int imageCount = 0;
                for (int i = 0; i < items.length(); ++i) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null && item.optInt("cell_type", 0) == 0) {
                        ++articleCount;
                    }
                    JSONObject img;
                    if (item != null) {
                        img = item.optJSONObject("large_image");
                    } else {
                        img = null;
                    }
                    if (img != null && ImageInfo.fromJson(img, true) != null) {
                        ++imageCount;
                    }
                }
                return articleCount >= 2 && imageCount >= 2;
            }
            case 21:
                items = info.optJSONArray("items");
                return items != null && items.length() >= 1;
            case 30:
            case 70:
                items = info.optJSONArray("items");
                return items != null && items.length() >= 1;
            case 50: {
                items = info.optJSONArray("items");
                // Author cards need one item in normal builds but three in debug builds.
                int minCount = !AppConfig.IS_DEBUG ? 1 : 3;
                return items != null && items.length() >= minCount;
            }
            case 90:
                items = info.optJSONArray("items");
                return items != null && items.length() > 0;
            case 404:
                items = info.optJSONArray("items");
                return items != null && items.length() >= 3;
            case 405:
                items = info.optJSONArray("items");
                return items != null && items.length() >= 6;
            default:
                return false;
        }
    }

    /**
     * Does nothing for a null request, and an empty category marks it unsuccessful without a
     * request. success is cleared before the response is examined and set only when the API
     * reports success. Network or JSON errors propagate, and an error thrown by the request itself
     * leaves success as it was.
     */
    public static void fetchCategoryTip(Context context, CategoryTipRequest request) throws Throwable {
        if (request == null) {
            return;
        }

        if (StringUtils.isEmpty(request.category)) {
            request.success = false;
            return;
        }

        UrlBuilder p = new UrlBuilder(ApiConstants.URL_CATEGORY_TIP);

        boolean isZeroCategory = "0".equals(request.category);
        if (!StringUtils.isEmpty(request.category) && !isZeroCategory) {
            p.addParam("category", request.category);
            String categoryParameter = "";
            CategoryItem cat = CategoryManager.getInstance(context).getCategoryItem(request.category, 0);
            if (cat == null) {
                cat = CategoryManager.getInstance(context).getCategoryItem(request.category, 1);
            }
            // The parameter comes from the category item at index 0 or 1, or is empty when neither
            // exists.
            p.addParam("category_parameter", cat != null ? cat.category_parameter : categoryParameter);
        }

        if (!TextUtils.isEmpty(request.tab)) {
            p.addParam("tab", request.tab);
        }
        if (request.minBehotTime > 0) {
            p.addParam("min_behot_time", request.minBehotTime / 1000d);
        }

        String url = p.build();
        String response = RetrofitApiClient.getInstance().get(url);
        // Cleared here so an empty body or API failure leaves the request marked unsuccessful.
        request.success = false;
        if (StringUtils.isEmpty(response)) {
            return;
        }
        JSONObject jo = new JSONObject(response);
        if (!isApiSuccess(jo)) {
            Logger.warn("ArticleQueryThread", "query category tip error: " + response);
            return;
        }

        request.success = true;
        JSONObject dataObj = jo.optJSONObject("data");
        if (dataObj != null) {
            // A JSON null tip becomes Java null, while a missing tip becomes the empty string
            // through optString.
            if (dataObj.isNull("tip")) {
                request.tip = null;
            } else {
                request.tip = dataObj.optString("tip");
            }
            request.duration = dataObj.optLong("duration");
            request.tabTip = dataObj.optString("tab_tip");
        }
    }

    /**
     * Builds a feed error event labelled with the failure position. The refresh state is derived
     * from the bounds: neither bound gives "open", min only gives "refresh", max only gives
     * "load_more" and both give "unknown". A null query leaves category, state and log unset.
     */
    public static void reportFeedEvent(String label, ArticleQuery query) {
        PageEvents.FeedErrorEvent adEvent = new PageEvents.FeedErrorEvent();
        String refreshState = null, category = null, extraLog = null;
        boolean fromLocal = false;
        if (query != null) {
            if ((query.minBehotTime <= 0 && query.maxBehotTime <= 0)) {
                refreshState = "open";
            } else if (query.minBehotTime > 0 && query.maxBehotTime <= 0) {
                refreshState = "refresh";
            } else if (query.minBehotTime <= 0 && query.maxBehotTime > 0) {
                refreshState = "load_more";
            } else {
                refreshState = "unknown";
            }
            category = query.category;
            fromLocal = query.fromLocal;
            extraLog = query.errorMessage;
        }
        adEvent.position = label;
        adEvent.category = category;
        // Records whether an activity was current when the error happened.
        adEvent.isActive = AppCore.getInstance().getCurrentActivity() != null;
        adEvent.extraLog = extraLog;
        adEvent.launchTimes = JobModel.getInstance().mLaunchTimes.getValue();
        adEvent.refreshType = refreshState;
        adEvent.isFromLocal = fromLocal;
        StatisticManager.onEvent(BaseApplication.getInstance(), adEvent);
    }

    /**
     * requestApi is 0 for the new detail API and 1 for the old one, as passed by
     * fetchArticleDetail.
     */
    private static void reportFeedRequest(String requestGid, String responseGid, int requestApi) {
        PageEvents.GroupIdMismatchEvent event = new PageEvents.GroupIdMismatchEvent();
        event.mRequestApi = requestApi;
        event.mRequestGid = requestGid;
        event.mResponseGid = responseGid;
        StatisticManager.onEvent(BaseApplication.getInstance(), event);
    }

    private static String buildCacheKey(ArticleQuery query) {
        // A null parameter is concatenated as text: listType 1, category "0" and no parameter give
        // "1#0#null".
        return query.listType + "#" + query.category + "#" + query.categoryParameter;
    }

    /**
     * Single slot for a home result loaded in the background. It is cleared by run (under
     * prefetchLock) or by applyPrefetchedResult when consumed.
     */
    private static ArticleQuery prefetchedRequest = null;
    /**
     * Key of the request last placed in the slot; run compares it with its own query's key before
     * using the slot.
     */
    private static String lastPrefetchKey = null;
    private static Object prefetchLock = new Object();

    /**
     * Applies only to a listType 1, category "0" query with tryLocalFirst. The prefetched result
     * is copied into it and the slot is emptied, so it is used once.
     */
    public static boolean applyPrefetchedResult(ArticleQuery query) {
        if (query != null) {
            ArticleQuery prefetched = prefetchedRequest;
            if (prefetched != null && query.listType == 1 && "0".equals(query.category) && query.tryLocalFirst) {
                query.copyResultFrom(prefetched);
                prefetchedRequest = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns at once while a prefetched result is waiting; otherwise loads the home list on a
     * pool thread with the application context.
     */
    public static void prefetchInBackground(Context context) {
        if (prefetchedRequest != null) {
            return;
        }

        Context appCtx = context.getApplicationContext();
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                prefetchHome(appCtx);
            }
        });
    }

    /**
     * Builds a listType 1 query for the category currently selected in CategoryManager and loads
     * it from local storage. The query and its key fill the slot only when loadFromLocal reports
     * success.
     */
    static void prefetchHome(Context context) {
        CategoryManager categoryManager = CategoryManager.getInstance(context);
        String category = categoryManager.currentCategory;
        String param = categoryManager.currentCategoryParameter;
        ArticleQuery request = new ArticleQuery(1, 0, category, param,
                false, 0L, 0L, 20, true, false, null, null, null, null, null);
        boolean localResultOk = loadFromLocal(context, request);
        if (localResultOk) {
            lastPrefetchKey = buildCacheKey(request);
            prefetchedRequest = request;
        }
    }
}
