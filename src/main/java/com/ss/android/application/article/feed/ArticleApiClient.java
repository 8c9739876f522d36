/*
 * Serves the article feed and its side endpoints (notifications, subscriptions, follows, cities,
 * ads, videos, JS bridge calls) through one shared instance built on first use. The TTNet service
 * takes request bodies as JsonObject, while the Retrofit service takes them as JSON text, so each
 * method converts its body for the path it takes. The JS bridge methods and article detail choose
 * between the frame client and Retrofit instead. The video link methods parse the raw body into an
 * ApiResponse and hand back only the URL or URL list, or null.
 */
package com.ss.android.application.article.feed;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttnet_wrapper.TTNetManager;
import com.bytedance.ttnet_wrapper.apiclient.frame.HttpClient;
import com.bytedance.ttnet_wrapper.apiclient.locator.ServiceLocator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.event.NotificationListFetchEvent;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.article.local.CitySearchRequest;
import com.ss.android.application.article.notification.NotificationReadRequest;
import com.ss.android.application.article.share.detail.VideoShareUtils;
import com.ss.android.application.article.video.VideoMetaUtils;
import com.ss.android.application.article.video.VideoModel;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.NetSettings;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.MapUtils;

import okhttp3.Interceptor;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton wrapper over the article endpoints. Most methods send through the TTNet service when
 * shouldUseTtnet() is true, and otherwise through the Retrofit service via executeCall. Both paths
 * return the raw response body as a string.
 */
public class ArticleApiClient extends BaseApiClient {
  /**
   * Volatile so that a thread reading a non-null value in getInstance also sees the fully built
   * object; without it, the unlocked first check could return an instance whose fields are not yet
   * set.
   */
  private static volatile ArticleApiClient sInstance;
  public static String minCursorKey = "min_cursor";
  public static String maxCursorKey = "max_cursor";

  /**
   * Built as a field initializer, so it exists before the constructor body runs; the Retrofit
   * service is the fallback whenever TTNet is not chosen.
   */
  IArticleApiService articleApi = ArticleRetrofitProvider.build().create(IArticleApiService.class);
  /**
   * Stays null when the service locator was unavailable at construction; hasTTNetService reports
   * exactly this to the base class.
   */
  IArticleApiServiceForTTNet ttNetService;
  /**
   * Both TTNet handles are read from the TTNetManager singleton once, when this instance is
   * created.
   */
  private final HttpClient frameClient = TTNetManager.getInstance().getHttpClient();
  private final ServiceLocator ttNetClient = TTNetManager.getInstance().getServiceLocator();

  /**
   * The first null check skips the lock once the instance exists; the second, inside the lock,
   * stops two threads that both saw null from each creating an instance.
   */
  public static ArticleApiClient getInstance() {
    if (sInstance == null) {
      synchronized (ArticleApiClient.class) {
        if (sInstance == null) {
          sInstance = new ArticleApiClient();
        }
      }
    }
    return sInstance;
  }

  private ArticleApiClient() {
    super();

    // Checked only once, because the singleton is built once: a locator that becomes available
    // later never gets a TTNet service bound here.
    if (ttNetClient.isAvailable()) {
      ttNetService = ttNetClient.getService(ApiPaths.diggHost, IArticleApiServiceForTTNet.class);
    }
  }

  /**
   * TTNet receives data as a JsonObject and Retrofit receives data.toString(); on the Retrofit
   * path a null data throws NullPointerException before any request.
   */
  public String getArticleInfo(Map<String, Object> articleParams, JsonObject data) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getArticleInfo(ApiPaths.newsLanguage, articleParams, data).execute().body();
    }
    return executeCall(articleApi.getArticleInfo(ApiPaths.newsLanguage, articleParams, data.toString()), null);
  }

  /** JSON text as the body the TTNet service takes. */
  private static JsonObject parseJsonObject(String json) {
    // Gson throws JsonSyntaxException for malformed text and IllegalStateException for valid JSON
    // that is not an object; for example "{\"a\":1}" parses, but "[1]" throws.
    return JsonParser.parseString(json).getAsJsonObject();
  }

  /** A request object as the body the TTNet service takes, by the shared Gson instance. */
  private static JsonObject toJsonObject(Object request) {
    // Serializing with the same Gson instance as the Retrofit paths keeps both bodies' fields the
    // same; a request that serializes to anything but an object, such as null giving JsonNull,
    // throws IllegalStateException.
    return GsonProvider.getGson().toJsonTree(request).getAsJsonObject();
  }

  @Override
  protected boolean hasTTNetService() {
    return ttNetService != null;
  }

  /**
   * The id is sent as text, so 42 becomes "42"; a null category or parameter is still put, since
   * HashMap takes null values.
   */
  public String getCardItem(long cardId, String category, String categoryParameter) throws Exception {
    Map<String, String> params = new HashMap<>();
    params.put("card_id", String.valueOf(cardId));
    params.put("category", category);
    params.put("category_parameter", categoryParameter);
    if (shouldUseTtnet()) {
      return ttNetService.getCardItem(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getCardItem(ApiPaths.newsLanguage, params), null);
  }

  /**
   * The argument is JSON text: the TTNet path parses it and fails on malformed input, while the
   * Retrofit path sends the text unchanged, so bad input only fails on TTNet.
   */
  public String postDeviceToken(String params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.postDeviceToken(ApiPaths.newsLanguage, parseJsonObject(params)).execute().body();
    }
    return executeCall(articleApi.postDeviceToken(ApiPaths.newsLanguage, params), null);
  }

  /**
   * Ignores shouldUseTtnet(): debug builds always use Retrofit, while other builds use the frame
   * client when the net SDK is ready and the frame client is available, and Retrofit otherwise.
   */
  public String postJsBridgeRequest(String url, String postParams) throws Exception {
    if (AppConfig.IS_DEBUG) {
      return executeCall(articleApi.postJsBridgeRequest(url, postParams), null);
    }

    if (NetSettings.isNetSdkReady() && frameClient.isAvailable()) {
      return frameClient.postText(url, postParams, null, null);
    }

    return executeCall(articleApi.postJsBridgeRequest(url, postParams), null);
  }

  public String getJsBridgeRequest(String url, Map<String, Object> params) throws Exception {
    if (AppConfig.IS_DEBUG) {
      return executeCall(articleApi.getJsBridgeRequest(url, params), null);
    }

    if (NetSettings.isNetSdkReady() && frameClient.isAvailable()) {
      // The frame client takes a query map made by MapUtils.toQueryMap, while the Retrofit
      // fallback takes the map unchanged.
      return frameClient.getWithInterceptors(url, MapUtils.toQueryMap(params), null, null);
    }

    return executeCall(articleApi.getJsBridgeRequest(url, params), null);
  }

  public String getSubscribeList() throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getSubscribeList(ApiPaths.newsLanguage).execute().body();
    }
    return executeCall(articleApi.getSubscribeList(ApiPaths.newsLanguage), null);
  }

  public String getSubscribeCategories() throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getSubscribeCategories(ApiPaths.newsLanguage).execute().body();
    }
    return executeCall(articleApi.getSubscribeCategories(ApiPaths.newsLanguage), null);
  }

  public String getSubscribeMediasByCategory(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getSubscribeMediasByCategory(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getSubscribeMediasByCategory(ApiPaths.newsLanguage, params), null);
  }

  /**
   * Same body handling as getArticleInfo: the JsonObject goes to TTNet as is, and its text form
   * goes to Retrofit.
   */
  public String getNotificationCount(JsonObject data) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getNotificationCount(ApiPaths.newsLanguage, data).execute().body();
    }
    String postParam = data.toString();
    return executeCall(articleApi.getNotificationCount(ApiPaths.newsLanguage, postParam), null);
  }

  public String getNotificationList(Map<String, Object> urlParams, JsonObject data) throws Exception {
    // Posted before the request on both paths, so subscribers hear of every fetch attempt,
    // including ones that then throw.
    EventBus.getDefault().post(new NotificationListFetchEvent());
    if (shouldUseTtnet()) {
      return ttNetService.getNotificationList(ApiPaths.newsLanguage, urlParams, data).execute().body();
    }
    String postBody = data.toString();
    return executeCall(articleApi.getNotificationList(ApiPaths.newsLanguage, urlParams, postBody), null);
  }

  public String postNotificationRead(NotificationReadRequest params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.postNotificationRead(ApiPaths.newsLanguage, toJsonObject(params)).execute().body();
    }
    // Gson text from the shared instance, matching the tree toJsonObject builds for the TTNet
    // path.
    String data = GsonProvider.getGson().toJson(params);
    return executeCall(articleApi.postNotificationRead(ApiPaths.newsLanguage, data), null);
  }

  public String getNotificationInfo(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getNotificationInfo(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getNotificationInfo(ApiPaths.newsLanguage, params), null);
  }

  /**
   * The raw body is fetched by either path, parsed as ApiResponse of VideoLinkData, and reduced to
   * its video URL.
   */
  public String getPGCVideoLink(String mediaId) throws Exception {
    Map<String, Object> params = VideoMetaUtils.buildRequestParams(mediaId, true);
    String rsp = shouldUseTtnet() ?
        ttNetService.getPGCVideoLink(ApiPaths.newsLanguage, params).execute().body()
        : executeCall(articleApi.getPGCVideoLink(ApiPaths.newsLanguage, params), null);
    // The anonymous TypeToken subclass keeps the full generic type, so Gson fills data as
    // VideoLinkData rather than as a generic map.
    ApiResponse<VideoMetaUtils.VideoLinkData>
        responseModel = GsonProvider.getGson().fromJson(rsp,
        new TypeToken<ApiResponse<VideoMetaUtils.VideoLinkData>>() {
        }.getType());
    // Null stands for both a failed response and a successful one without data.
    return responseModel.isSuccess() && responseModel.getData() != null
        ? responseModel.getData().mVideoUrl : null;
  }

  /**
   * Same flow as getPGCVideoLink, but it returns the list of stream URLs from
   * VideoBitrateLinkData.
   */
  public List<VideoModel.VideoStreamUrl> getPGCVideoBitrateLink(String id) throws Exception {
    Map<String, Object> params = VideoMetaUtils.buildRequestParams(id, true);
    String rsp = shouldUseTtnet() ?
        ttNetService.getPGCVideoBitrateLink(ApiPaths.newsLanguage, params).execute().body()
        : executeCall(articleApi.getPGCVideoBitrateLink(ApiPaths.newsLanguage, params), null);
    ApiResponse<VideoMetaUtils.VideoBitrateLinkData>
        responseModel = GsonProvider.getGson().fromJson(rsp,
        new TypeToken<ApiResponse<VideoMetaUtils.VideoBitrateLinkData>>() {
        }.getType());
    return responseModel.isSuccess() && responseModel.getData() != null
        ? responseModel.getData().mVideoUrls : null;
  }

  public String getLocalPullMessage(Map<String, Object> params) throws Exception {
    // A null map returns null without sending any request on either path.
    if (params == null) {
      return null;
    }
    return shouldUseTtnet() ?
        ttNetService.getLocalPullMessage(ApiPaths.newsLanguage, params).execute().body()
        : executeCall(articleApi.getLocalPullMessage(ApiPaths.newsLanguage, params), null);
  }

  /**
   * The preload flag wins over the push flag: with fromPush and fromPreloadPush both true,
   * come_from is "preload_push"; with both false, the map stays empty and no come_from is sent.
   */
  public String getArticleDetail(String url, String etag, List<Interceptor> interceptors, boolean fromPush, boolean fromPreloadPush) throws Exception {
    Map<String, Object> params = new HashMap<>();
    if (fromPreloadPush) {
      params.put("come_from", "preload_push");
    } else if (fromPush) {
      params.put("come_from", "push");
    }
    return getArticleDetail(url, etag, interceptors, params);
  }

  /**
   * Routing here depends on the frame client, not on shouldUseTtnet(). Both paths receive the
   * caller's interceptors.
   */
  private String getArticleDetail(String url, String etag, List<Interceptor> interceptors, Map<String, Object> params) throws Exception {
    if (NetSettings.isNetSdkReady() && frameClient.isAvailable()) {
      List<Header> headers = new ArrayList<>();
      // A null etag sends no If-None-Match header; a non-null one lets the server answer against
      // the cached version.
      if (etag != null) {
        headers.add(new Header("If-None-Match", etag));
      }

      // Query params are converted for the frame client, and the caller's interceptors are applied
      // to this one request.
      return frameClient.getWithInterceptors(url, MapUtils.toQueryMap(params), headers, interceptors);
    } else {
      // This is the only Retrofit call in the class that passes interceptors to executeCall; the
      // others pass null.
      return executeCall(articleApi.getArticleDetail(url, etag, params), interceptors);
    }
  }

  public String getCityList(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getCityList(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getCityList(ApiPaths.newsLanguage, params), null);
  }

  /**
   * Coordinates go into the map boxed as Double, under the keys longitude and latitude, and both
   * paths send that same map.
   */
  public String getLocation(double lon, double lat) throws Exception {
    Map<String, Object> params = new HashMap<>();
    params.put("longitude", lon);
    params.put("latitude", lat);

    if (shouldUseTtnet()) {
      return ttNetService.getLocation(ApiPaths.newsLanguage, params).execute().body();
    }

    return executeCall(articleApi.getLocation(ApiPaths.newsLanguage, params), null);
  }

  /**
   * Same conversion as postNotificationRead: a JsonObject tree for TTNet and Gson text for
   * Retrofit, both from the shared Gson.
   */
  public String postCitySearch(CitySearchRequest city) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.postCitySearch(ApiPaths.newsLanguage, toJsonObject(city)).execute().body();
    }
    String data = GsonProvider.getGson().toJson(city);
    return executeCall(articleApi.postCitySearch(ApiPaths.newsLanguage, data), null);
  }

  /**
   * The argument must be JSON object text for the TTNet path, which parses it; the Retrofit path
   * sends it unchanged.
   */
  public String addToDebug(String mediaId) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.addToDebug(ApiPaths.newsLanguage, parseJsonObject(mediaId)).execute().body();
    }
    return executeCall(articleApi.addToDebug(ApiPaths.newsLanguage, mediaId), null);
  }

  public String deleteFromDebug(String mediaId) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.deleteFromDebug(ApiPaths.newsLanguage, parseJsonObject(mediaId)).execute().body();
    }
    return executeCall(articleApi.deleteFromDebug(ApiPaths.newsLanguage, mediaId), null);
  }

  /**
   * Despite taking a String, the argument is parsed as a JSON object on TTNet and sent as raw text
   * on Retrofit.
   */
  public String deleteArticle(String queryMap) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.deleteArticle(ApiPaths.newsLanguage, parseJsonObject(queryMap)).execute().body();
    }
    return executeCall(articleApi.deleteArticle(ApiPaths.newsLanguage, queryMap), null);
  }

  /**
   * This endpoint takes no language argument on either path; TTNet takes its full url.
   */
  public String getShortUrl(String arg) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getShortUrl(ApiPaths.buildUrl("/api/2/share/short_url"), parseJsonObject(arg)).execute().body();
    }
    // The argument text is passed to Retrofit unchanged, while TTNet receives it parsed.
    return executeCall(articleApi.getShortUrl(arg), null);
  }

  /**
   * Builds the params from the source list and quality, fetches, and returns the download URL from
   * ShareDownloadInfo, or null on failure or missing data.
   */
  public String getShareVideoDownloadLink(String sourceUrlList, String quality) throws Exception {
    Map<String, Object> params = VideoShareUtils.buildVideoParams(sourceUrlList, quality);
    // This checks the net SDK and ttNetService directly rather than calling shouldUseTtnet().
    String rsp = NetSettings.isNetSdkReady() && ttNetService != null ?
        ttNetService.getShareVideoDownloadLink(ApiPaths.newsLanguage, params).execute().body()
        : executeCall(articleApi.getShareVideoDownloadLink(ApiPaths.newsLanguage, params), null);

    ApiResponse<VideoShareUtils.ShareDownloadInfo>
        responseModel = GsonProvider.getGson().fromJson(rsp,
        new TypeToken<ApiResponse<VideoShareUtils.ShareDownloadInfo>>() {
        }.getType());
    return responseModel.isSuccess() && responseModel.getData() != null
        ? responseModel.getData().mVideoUrl : null;
  }

  /**
   * GET-style endpoint: the same params map goes to both services.
   */
  public String getBlinkFeedTimeLine(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getBlinkFeedTimeLine(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getBlinkFeedTimeLine(ApiPaths.newsLanguage, params), null);
  }

  /**
   * Unlike most endpoints, no language argument is passed here; TTNet takes the full url.
   */
  public String getPostVideoAd(Map<String, Object> params, JsonObject data) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getPostVideoAd(ApiPaths.buildUrl("/api/2/ad/post_video"), params, data).execute().body();
    }
    String postBody = data.toString();
    return executeCall(articleApi.getPostVideoAd(params, postBody), null);
  }

  /**
   * The JsonObject goes to TTNet as is, and its toString text to Retrofit.
   */
  public String postAdDislike(JsonObject data) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.postAdDislike(ApiPaths.newsLanguage, data).execute().body();
    }
    String postBody = data.toString();
    return executeCall(articleApi.postAdDislike(ApiPaths.newsLanguage, postBody), null);
  }

  /**
   * The follow endpoints share one pattern: the caller's params map goes unchanged to whichever
   * service is chosen.
   */
  public String getFollowRecommendSupplementItem(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getFollowRecommendSupplementItem(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getFollowRecommendSupplementItem(ApiPaths.newsLanguage, params), null);
  }

  public String getFollowingList(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getFollowingList(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getFollowingList(ApiPaths.newsLanguage, params), null);
  }

  public String getFollowerList(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getFollowerList(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getFollowerList(ApiPaths.newsLanguage, params), null);
  }

  public String getFollowRecommendList(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getFollowRecommendList(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getFollowRecommendList(ApiPaths.newsLanguage, params), null);
  }

  public String getInterstitialAd(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      // Both paths ask version 1 of the path.
      return ttNetService.getInterstitialAd(ApiPaths.buildUrl("/api/1/ad/interstitial"), params).execute().body();
    }
    return executeCall(articleApi.getInterstitialAd(1, params), null);
  }

  /**
   * The params map goes to either service unchanged.
   */
  public String getUserPortrait(Map<String, Object> params) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.getUserPortrait(ApiPaths.newsLanguage, params).execute().body();
    }
    return executeCall(articleApi.getUserPortrait(ApiPaths.newsLanguage, params), null);
  }

  /**
   * The body goes to TTNet as a JsonObject and to Retrofit as its text.
   */
  public String postUserPortrait(JsonObject data) throws Exception {
    if (shouldUseTtnet()) {
      return ttNetService.postUserPortrait(ApiPaths.newsLanguage, data).execute().body();
    }
    String postBody = data.toString();
    return executeCall(articleApi.postUserPortrait(ApiPaths.newsLanguage, postBody), null);
  }
}
