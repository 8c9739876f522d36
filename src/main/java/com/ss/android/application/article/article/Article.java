/*
 * Models one feed article and turns the server's article JSON into the many public fields that
 * list cells, detail pages, sharing and statistics read directly. extractFields parses a fresh
 * JSON object. buildExtraData packs a chosen subset of fields into the mExtJson string, and
 * parseExtraData reads that string back, so a stored article regains those fields without its
 * original JSON. copyFrom merges another instance field by field. The predicates turn the numeric
 * detail type, list style, group flags and action control into decisions about the detail page,
 * share channels and repost options.
 */
package com.ss.android.application.article.article;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.app.nativeprofile.models.ProfileShareSummary;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.statistics.events.ArticleStatisticEvent;
import com.ss.android.application.app.topic.TopicShareSummary;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.newdetail.DetailUrlUtils;
import com.ss.android.application.article.dislike.model.DislikeWord;
import com.ss.android.application.article.feed.UrlPreviewModel;
import com.ss.android.application.article.feed.service.ModuleServiceDelegate;
import com.ss.android.application.article.opinion.ugc.OpinionForumBean;
import com.ss.android.application.article.share.ArticleShareContent;
import com.ss.android.application.article.share.ShareSummary;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.video.PgcPartner;
import com.ss.android.application.article.video.VideoModel;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.buzz.ActionControl;
import com.ss.android.buzz.Article2;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.buzz.RichSpan;
import com.ss.android.buzz.UserAuthorInfo;
import com.ss.android.buzz.UserAuthorInfoUtils;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.ActionData;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.image.GalleryImage;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareContent;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.JsonUtils;
import com.ss.android.utils.app.CollectionUtils;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SpipeItem, whose shared fields (group id, item id, aggregation type, timestamps, likes,
 * ban flag, share URL) are set by the super calls and copyItemFields rather than in this class.
 */
public class Article extends SpipeItem {
    /**
     * Values of mListStyle, the server's list_style, which picks the feed cell layout. The numbers
     * are not contiguous. LIST_STYLE_TOP_COVERAGE and LIST_STYLE_FORUM_CARD_GIF both equal 31, so
     * a check against either name matches the other.
     */
    public static final int LIST_STYLE_ARTICLE_NO = 0;
    public static final int LIST_STYLE_ARTICLE_RIGHT = 1;
    public static final int LIST_STYLE_ARTICLE_LIST = 2;
    public static final int LIST_STYLE_ARTICLE_LARGE = 3;
    public static final int LIST_STYLE_VIDEO_RIGHT = 5;
    public static final int LIST_STYLE_VIDEO_LARGE = 6;
    public static final int LIST_STYLE_VIDEO_LARGE_FOR_YOU = 7;
    public static final int LIST_STYLE_WIDGET = 9;
    public static final int LIST_STYLE_VIDEO_NO = 8;
    public static final int LIST_STYLE_GIF_LARGE_FOR_YOU = 10;
    public static final int LIST_STYLE_GIF_LARGE = 11;
    public static final int LIST_STYLE_STAGGERED = 23;
    public static final int LIST_STYLE_THUMBNAIL_IMAGE = 24;
    public static final int LIST_STYLE_PURE_TEXT = 25;
    public static final int LIST_STYLE_TEXT_AND_IMAGE = 26;
    public static final int LIST_STYLE_DOUBLE_LIST_FEED = 27;
    public static final int LIST_STYLE_DOUBLE_LIST = 28;
    public static final int LIST_STYLE_VIDEO_FOLLOW_CARD = 30;
    public static final int LIST_STYLE_TOP_COVERAGE = 31;
    public static final int LIST_STYLE_GIF_RIGHT = 12;
    public static final int LIST_STYLE_GIF_STATIC = 13;
    public static final int LIST_STYLE_GALLERY_LIST = 14;
    public static final int LIST_STYLE_GALLERY_RIGHT = 15;
    public static final int LIST_STYLE_GALLERY_LARGE = 16;
    public static final int LIST_STYLE_GIF_STATIC_RIGHT = 17;
    public static final int LIST_STYLE_ESSAY = 18;
    public static final int LIST_STYLE_ESSAY_RIGHT = 19;
    public static final int LIST_STYLE_FUNC_DIRECT = 20;
    public static final int LIST_STYLE_ARTICLE_LARGE_EXPLORE = 60;
    public static final int LIST_STYLE_VIDEO_LARGE_EXPLORE = 61;
    public static final int LIST_STYLE_GALLERY_LARGE_EXPLORE = 62;
    public static final int LIST_STYLE_COMMUNITY_GALLERY = 45;
    public static final int LIST_STYLE_ABEMA_VIDEO_CARD = 46;
    public static final int LIST_STYLE_GIF_COMMUNITY = 43;
    public static final int LIST_STYLE_VIDEO_COMMUNITY = 44;
    public static final int LIST_STYLE_KOL_NO_IMAGE = 47;
    public static final int LIST_STYLE_KOL_SINGLE_IMAGE = 48;
    public static final int LIST_STYLE_KOL_DOUBLE_IMAGE = 49;
    public static final int LIST_STYLE_KOL_TRIPLE_IMAGE = 50;
    public static final int LIST_STYLE_KOL_FOUR_IMAGE = 51;
    public static final int LIST_STYLE_KOL_VIDEO = 52;
    public static final int LIST_STYLE_KOL_GIF = 53;
    public static final int LIST_STYLE_REPOSTED_KOL = 54;
    public static final int LIST_STYLE_REPOSTED_ARTICLE = 55;
    public static final int LIST_STYLE_REPOSTED_FORUM = 56;
    public static final int LIST_STYLE_KOL_TWITTER_NO_IMAGE = 70;
    public static final int LIST_STYLE_KOL_TWITTER_LARGE_IMAGE = 71;
    public static final int LIST_STYLE_KOL_TWITTER_VIDEO_IMAGE = 72;
    public static final int LIST_STYLE_FORUM_CARD_SINGLE_IMAGE = 39;
    public static final int LIST_STYLE_PERSON_CARD_SINGLE_IMAGE = 40;
    public static final int LIST_STYLE_FORUM_CARD_GIF = 31;
    public static final int LIST_STYLE_FORUM_CARD_VIDEO = 33;
    public static final int LIST_STYLE_PERSON_CARD_VIDEO = 34;
    public static final int LIST_STYLE_PROFILE_CARD_VIDEO = 36;
    public static final int LIST_STYLE_PERSON_CARD_GIF = 32;
    public static final int LIST_STYLE_PROFILE_CARD_GIF = 35;

    /**
     * Results of getReadState: not shown for a null article, shown while the read timestamp is
     * zero or less, and read once it is positive.
     */
    public static final int STATUS_HAS_NOT_SHOWN = 0;
    public static final int STATUS_HAS_SHOWN = 1;
    public static final int STATUS_HAS_READ = 2;

    /**
     * Values for mPreloadWeb, read from preload_web; its default 0 matches neither.
     */
    public static final int PRELOAD_ALWAYS = 1;
    public static final int PRELOAD_WIFI = 2;

    /**
     * Values of mSmartViewType; extractFields falls back to 2 when smart_view_type is absent, and
     * setArticleTypeFromSettings takes the value from display settings.
     */
    public static final int SMART_VIEW_TYPE_DEFAULT = 1;
    public static final int SMART_VIEW_TYPE_FLASH = 2;
    public static final int SMART_VIEW_TYPE_FLOAT = 3;
    public static final int SMART_VIEW_TYPE_TRANSLUCENT = 4;
    public static final int SMART_VIEW_TYPE_SWIPE = 6;

    /**
     * Values of mDetailType, the kind of detail page. DETAIL_VIDEO_BUZZ and DETAIL_LOCAL_VIDEO are
     * both 5, so isLocalVideoDetail and isSpecialDetail treat them alike.
     */
    public static final int DETAIL_SINGLE_WEBVIEW = 0;
    public static final int DETAIL_SMARTVIEW = 1;
    public static final int DETAIL_WEBVIEW = 2;
    public static final int DETAIL_LOCAL_VIDEO = 5;
    public static final int DETAIL_H5_VIDEO = 6;
    public static final int DETAIL_GALLERY = 7;
    public static final int DETAIL_STATIC_IMAGE = 9;
    public static final int DETAIL_QUOTE = 10;
    public static final int DETAIL_MULTI_IMAGE_BUZZ = 12;
    public static final int DETAIL_VIDEO_BUZZ = 5;
    public static final int DETAIL_UNKNOWN = -1;

    public static final int H5_VIDEO_ACTIVITY_PAGE = 100;

    /**
     * TYPE_DEFAULT and TYPE_SIMPLE_WAP are compared with mArticleType, while TYPE_PROFILE and
     * TYPE_TOPIC_DETAIL are compared with mWrapType in buildShareSummary. The equal numbers belong
     * to different fields.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SIMPLE_WAP = 1;
    public static final int TYPE_PROFILE = 1;
    public static final int TYPE_TOPIC_DETAIL = 2;
    public static final int TYPE_TRANSCODE = 0;
    /**
     * 5 * 3600 * 1000 = 18,000,000 ms, five hours; the next constant is 30,000 ms, thirty seconds.
     */
    public static final long RELOAD_WEB_INTERVAL = 5 * 3600 * 1000;
    public static final long RELOAD_WEB_TRY_INTERVAL = 30 * 1000;
    /**
     * These keys appear both in the server's article JSON and in the mExtJson string that
     * buildExtraData writes and parseExtraData reads. Renaming one changes both formats and
     * strands data already stored under the old name.
     */
    public static final String KEY_READ_COUNT = "read_count";
    public static final String KEY_RECOMMEND_COUNT = "recommend_count";
    public static final String KEY_DETAIL_ORIGINAL_DELAY = "detail_original_delay";
    public static final String KEY_DETAIL_CONTENT_FOLD = "detail_content_fold";
    public static final String KEY_SHOW_GID_CARD = "campaign_recall" ;
    public static final String KEY_REBACK_FLAG = "reback_flag";
    public static final String KEY_DETAIL_LOAD_URL_SILENCED = "detail_load_url_silenced";
    public static final String KEY_DETAIL_LOAD_URL_SILENCED_URL = "silence_load_url";
    public static final String RECOMMEND_REASON = "reason";
    public static final String KEY_VIDEO_DETAIL_STR = "video_detail_str";
    public static final String KEY_VIEW_COUNT = "view_count";
    public static final String KEY_ACTIVITY_LINK = "activity_link";
    public static final String KEY_ACTIVITY_TEXT = "activity_text";
    public static final String KEY_ACTIVITY_INFO = "activity_info";
    public static final String KEY_GOD_COMMENT_STR = "top_comments";
    public static final String KEY_IMPR_ID = "impr_id";
    public static final String PREFIX_RELATED_IMPRESSION_KEY = "r";
    public static final String KEY_CONFIRM_REASON = "confirm_reason";
    public static final String KEY_REASON_TYPE = "reason_type";

    /**
     * Keys inside the video and author objects. Several of them (title, author, avatar) are reused
     * as keys of the transcode object built in parseTransCodeRules.
     */
    public static final String KEY_VIDEO = "video";
    public static final String KEY_VIDEO_ID = "id";
    public static final String KEY_VIDEO_TYPE = "type";
    public static final String KEY_VIDEO_TITLE = "title";
    public static final String KEY_VIDEO_WIDTH = "width";
    public static final String KEY_VIDEO_HEIGHT = "height";
    public static final String KEY_VIDEO_AUTHOR = "author";
    public static final String KEY_VIDEO_AUTHOR_ID = "author_id";
    public static final String KEY_VIDEO_AUTO_PLAY = "auto_play";
    public static final String KEY_VIDEO_LANDSCAPE_ENABLED = "landscape_enabled";
    public static final String KEY_VIDEO_EXTRA = "extra";
    public static final String KEY_VIDEO_EXTRA_RULE = "rule";
    public static final String KEY_VIDEO_EXTRA_ORIGIN = "origin";
    public static final String KEY_VIDEO_SITE = "site";
    public static final String KEY_VIDEO_RULES = "rules";
    public static final String KEY_VIDEO_RULES_PATTERN = "pattern";
    public static final String KEY_VIDEO_RULES_OPERATIONS = "operations";
    public static final String KEY_VIDEO_REFERER_VARS = "referer_vars";
    public static final String KEY_VIDEO_DESCRIPTION = "description";
    public static final String KEY_VIDEO_DURATION = "duration";
    public static final String KEY_VIDEO_AUTHOR_AVATAR = "avatar";
    public static final String KEY_VIDEO_AUTHOR_NAME = "name";
    public static final String KEY_VIDEO_DEGRADE = "degrade";
    public static final String KEY_VIDEO_STATUS = "video_status";

    public static final String KEY_ARTICLE_STATUS = "article_status";
    public static final String KEY_ARTICLE_STATUS_TEXT = "article_status_text";
    public static final String KEY_BLOCK_WORDS = "dislike_words";

    public static final String KEY_PERMISSION_STATUS = "permission_status";
    public static final String KEY_DELETE = "delete";
    public static final String KEY_DROPPED = "dropped";

    /**
     * Bit masks over mGroupFlags. GROUP_FLAG_MASK_DISPLAYTYPE (0x7000) is the union of NO_COMMENT
     * 0x1000, INVISIBLE 0x2000 and LITE 0x4000, so isNatant is true when any of these bits is set.
     * For example, flags 0x2001 & 0x7000 = 0x2000, which is non-zero.
     */
    public static final int GROUP_FLAG_MASK_VIDEO = 0x01;
    public static final int GROUP_FLAG_MASK_WAP = 0x04;
    public static final int GROUP_FLAG_MASK_TC = 0x10;
    public static final int GROUP_FLAG_MASK_RELATED_SHOW_IMAGE = 0x20;
    public static final int GROUP_FLAG_MASK_HALF_CLOSE = 0x100;
    public static final int GROUP_FLAG_MASK_DISPLAYTYPE = 0x7000;
    public static final int GROUP_FLAG_MASK_INVISIBLE = 0x2000;
    public static final int GROUP_FLAG_MASK_NO_COMMENT = 0x1000;
    public static final int GROUP_FLAG_MASK_LITE = 0x4000;

    public static final int GROUP_FLAG_VIDEO_LIST_PLAY = 0x8000;
    public static final int GROUP_FLAG_VIDEO_SP = 0x10000;

    /**
     * Bits of ListFields.tip, read from the tip field; for example, tip 0x09 has both TIP_MASK_HOT
     * and TIP_MASK_FIRST set.
     */
    public static final int TIP_MASK_HOT = 0x01;
    public static final int TIP_MASK_RECOMMEND = 0x02;
    public static final int TIP_MASK_FIRST = 0x08;
    public static final int TIP_MASK_EXCLU = 0x10;

    /**
     * DISPLAY_TYPE_TOPIC_DETAIL and DISPLAY_TYPE_OPINION_DETAIL are compared with mDetailType, by
     * isSpecialDetail and isOpinion respectively.
     */
    public static final int DISPLAY_TYPE_NORMAL = 0;
    public static final int DISPLAY_TYPE_NO_COMMENT = 1;
    public static final int DISPLAY_TYPE_INVISIBLE = 2;
    public static final int DISPLAY_TYPE_NO_FAVOR = 3;
    public static final int DISPLAY_TYPE_TOPIC_DETAIL = 100;
    public static final int DISPLAY_TYPE_OPINION_DETAIL = 101;
    public static final int VIDEO_AUTO_PLAY_DISABLE = 0;
    public static final int VIDEO_AUTO_PLAY_ENABLE = 1;
    public static final int VIDEO_BYTEDANCE_SP = 0;
    public static final int VIDEO_LETV_SP = 1;

    public static final int GT_NORML = 0;
    public static final int GT_TOPIC = 1;

    public static final int INSTANT_VIEW_TYPE_ALERT = 0;
    public static final int INSTANT_VIEW_TYPE_CHECK_BOX = 1;

    /**
     * Values of articleStatus, which is read from the video object only when that object carries
     * video_status (isPgc).
     */
    public static final int ARTICLE_STATUS_UPLOADING = 0;
    public static final int ARTICLE_STATUS_TRANSCODING = 1;
    public static final int ARTICLE_STATUS_REVIEWING = 2;
    public static final int ARTICLE_STATUS_REDECTED = 102;
    public static final int ARTICLE_STATUS_PUBLISHED = 10;

    /**
     * When mPermissionStatus equals 403, isDeletedOrForbidden is true, which turns off isAdActive
     * and supportsDigg.
     */
    public static final int PERMISSION_STATUS_403 = 403;
    public static final int PERMISSION_BLOCKED_STATUS_403 = 403;

    public static final String KEY_AUTHOR_VERIFY = "verified";
    public static final String KEY_MEDIA_ID = "media_id";
    public static final String KEY_FUNCTION_DIRECT = "function_direct";
    public static final String KEY_ROOT_ITEM = "root_item";
    public static final String KEY_ROOT_FORUM = "root_forum";
    public static final String KEY_LIVE_VIDEO_AVATAR_CLICKABLE = "avatar_clickable";
    public static final String KEY_SHOW_DETAIL_OPTION_BUTTON = "show_option_button";
    public static final String KEY_SUBSCRIPTION = "subscription";
    public static final String KEY_TOOLBAR_STYLE = "toolbar_type";
    public static final String TAG = "Article";
    public static final String KEY_BASE_PATH = "base_path";
    public static final String KEY_XPATHS = "XPaths";
    public static final String KEY_IMAGE_URLS = "image_urls";
    public static final String KEY_SHARE_COUNT = "share_count";
    public static final String KEY_REPOST_COUNT = "repost_count";
    public static final String KEY_REPOST_LEVEL = "repost_layer";
    public static final String KEY_OPEN_PAGE_URL = "open_page_url";
    public static final String KEY_OUTER_SCHEMA = "outer_schema";
    public static final String KEY_LIST_STYLE = "list_style";
    public static final String KEY_FAVOR_LIST_STYLE = "favor_list_style";
    public static final String KEY_URL_PREVIEW_LIST = "url_preview_list";
    public static final String KEY_ARTICE_GROUP_SOURCE = "group_source";
    public static final String KEY_ARTICLE_ABSTRACT = "abstract";
    public static final String KEY_ARTICLE_CLASS = "article_class";
    public static final String KEY_ARTICLE_SUB_CLASS = "article_sub_class";
    public static final String KEY_LOG_PB = "log_pb";
    public static final String KEY_DISPLAY_TIME = "display_time";
    public static final String KEY_RICH_CONTENT = "rich_content";
    public static final String KEY_RICH_TITLE = "rich_title";
    public static final String KEY_ABEMA_PARTNER = "pgc_partner";
    public static final String KEY_BOTTOM_INFO_ITEMS = "bottom_left_buttons";
    public static final String KEY_PUBLISH_TIME_TEXT = "publish_time_text";
    public static final String KEY_BOTTOM_ACTIONS = "bottom_right_buttons";
    public static final String KEY_COMSCORE_TRACK_URL = "comscore_track_url";
    public static final String KEY_ENABLE_VIDEO_SHARE_DOWNLOAD = "enable_video_share_download";
    public static final String KEY_TOPIC_LIST = "forum_list";
    public static final String KEY_ARTICLE_TAG = "article_tag";
    public static final String KEY_SHOW_VIEW_COUNT = "show view count";
    public static final String KEY_PGC_DIRECT_URL = "cdn_url";
    public static final String KEY_DISPLAY_VIEW_COUNT_TEXT = "display_view_count";
    public static final String KEY_DISPLAY_COMMENT_COUNT_TEXT = "display_comment_count";
    public static final String KEY_ENABLE_POST_PATCH_AD = "enable_post_patch_ad";
    public static final String KEY_PRELOAD_CLIENT_TRANSCODE = "preload_client_transcode";
    public static final String KEY_SHARE_IMAGE_URL = "share_image_url";
    public static final String KEY_ARTICLE_TRANSCODE_RULE = "app_transcode_rule";
    public static final String KEY_DISPLAY_TAG = "display_tag";
    public ArticleDelayInfo articleDelayInfo;
    public ArticleTag mArticleTag;
    public int mGroupSource;
    public String comScoreTrackUrl;
    public boolean mEnableVideoShareDownload;
    public String mSource;
    public String mTitle;
    public String mCity;
    public String mKeywords;
    /**
     * JSON text of the last non-empty image_list, kept beside mImageInfoList so
     * buildExtraData-style storage can keep the raw form; it is "" when no list was parsed.
     */
    public String mImageList;
    public String mImprId;
    public String mGalleryStr;
    public long mPublishTime;
    public long mViewCount;
    public String mMiddleImageJson;
    public String mLargeImageJson;
    public String mCommentJson;
    public String mAuthorJson;
    public String mAbstract;
    public String mArticleClass;
    public String mArticleSubClass;
    public String mLogPb;
    /** The category (channel) whose feed the article was loaded in; null when it came from none. */
    public String categoryName;
    public String mActivityLink;
    public String mActivityText;
    public String lastPublishTimeText = "";
    public int mDetailType;
    public int mSmartViewType;
    public int mArticleType;
    public int mArticleSubType;
    public String mArticleUrl;
    public String mArticleAltUrl;
    public String mDisplayUrl;
    public String mDisplayTitle;
    public int mPreloadWeb = 0;
    /**
     * Chooses the share summary in buildShareSummary: TYPE_PROFILE (1), TYPE_TOPIC_DETAIL (2), or
     * the plain article summary for any other value.
     */
    public int mWrapType = TYPE_DEFAULT;
    public List<ImageInfo> mImageInfoList;
    public List<GalleryImage> mGallery;
    public CommentItem mComment;
    public String mVideoDetailStr;

    public JSONObject mArticleTransCodeRules;
    public JSONObject mArticleTransCode;
    public JSONArray mArticleTransCodeXpath;
    public JSONArray mArticleTransCodeImageUrls;
    /**
     * -1 means no list style. extractFields stores 0 when list_style is absent, while
     * parseExtraData stores -1.
     */
    public int mListStyle = -1;
    public int mFavorListStyle = -1;
    public FunctionDirect mFunctionDirect;

    public String mGodCommentStr;
    public List<CommentItem> mGodCommentList;
    public List<DislikeWord> mBlockWordsList;
    /**
     * JSON text of the subscription object. parseSubscribe turns it into mSubscribeItem, and
     * buildExtraData and copyFrom carry the text along.
     */
    private String mSubscriptionStr;
    public SubscribeListItem mSubscribeItem;

    public String mTcHeadText;
    public String mOpenUrl;
    public String mOpenPageUrl;
    public String mAppSchema;
    /**
     * Starts as an empty model so the video getters do not meet null before parsing.
     * parseVideoDetail replaces it, and copyFrom makes it share the other article's instance.
     */
    public VideoModel mVideo = new VideoModel();
    public String authorVerify;
    public boolean isDelayResolve;
    public boolean mLiveVideoAvatarClickable = false;

    public ImageInfo mAuthorAvatar;
    public String mAuthorName;
    public int mGroupType = 0;
    public long mItemVersion = 0L;
    public long mSubjectGroupId = 0L;
    public int mHot;
    public boolean mHasImage;
    public boolean mHasVideo;

    public boolean mContentLoaded = false;
    public long mWebTypeLoadTime = 0;
    public long mWebTypeTryLoadTime = 0;
    public long mWebTcLoadTime = 0;

    public int mNatantLevel = 0;
    public int mGroupFlags = 0;
    public boolean mEnablePostPathAd = false;
    /**
     * Filled lazily by shouldTranscode with the DisplaySettings singleton the first time it is
     * needed.
     */
    private DisplaySettings settingDisplayModel;
    public int mHasRepost = 0;     //0:not repost, 1: repost
    public int mRepostDeleted = 0; // 0:not deleted, 1: deleted
    public Article mRepostArticle;
    public JSONObject mRepostArticleJson;
    public OpinionForumBean mRepostForum;
    public JSONObject mRepostForumJson;
    private String mFunctionDirectStr;
    /**
     * Stays -1 until setPermissionStatus or parseExtraData sets it; extractFields does not read
     * permission_status.
     */
    private int mPermissionStatus = -1;
    private boolean mDeleted = false;
    public boolean mDropped = false;
    public int mShareCount = 0;
    public int mRepostCount = 0;
    public int mRepostLevel = 0;
    public int mShowDetailOptionButton = 1;
    public int mToolbarStyle = 0;
    public String mRecommendReason;
    public long mDisplayTime;
    public String mDisplayTimeStr;

    public String confirmReason;
    public boolean isShareGuide = false;

    public boolean mDetailContentFold;
    public double mDetailOriginalDelay;
    public boolean mDetailLoadUrlSilenced;
    public String mDetailLoadUrlSilencedUrl;
    public int mUserSubscription;
    public String mRichTitle;
    public String mRichContentStr;
    public RichSpan mRichSpan;

    public List<BuzzTopic> mTopicList;

    public String mBlockWordsStr;
    public boolean isPgcCanPlay;

    public AuthorVerifyInfo authorVerifyInfo;
    public String shareImageUrl;
    public List<UrlPreviewModel> mUrlPreviewModelList;

    public int reasonType;
    public String displayViewCount;
    @Deprecated
    public int mRebackFlag;
    /**
     * Default bottom-left and bottom-right button names. extractFields and parseExtraData replace
     * the contents only for a non-empty array. copyFrom shares the list object, so clearing one
     * article's list later also clears the other's.
     */
    public List<String> bottomInfoItems = new ArrayList<>(Arrays.asList(new String[]{"publish-time", "source", "comment"}));
    public List<String> bottomActions = new ArrayList<>(Arrays.asList(new String[]{"digg", "comment", "share"}));
    public PgcPartner pgcPartner;
    public String shareUrlPrefix = null;
    public boolean showViewCount = true;
    public boolean isPgc;
    public boolean isLocalPgc;
    public long mMediaId;

    public Article2 repostArticleModel;

    public int articleStatus;

    public String articleStatusText;

    /**
     * Default control until a parsed action_control replaces it; the share and repost predicates
     * read it.
     */
    public ActionControl mActionControl = new ActionControl();
    public DisplayTag displayTag = null;
    public UgcUploadTask ugcUploadTask;
    public String whatsAppShareToContactPhone;
    private boolean isHeloData = false;
    /**
     * Returned by getShareImageUrl only when isHeloData is set. It starts as the same
     * "NO_IMAGE_URL" sentinel that getFirstImageUrl returns when there is no image.
     */
    public String mShareImageUrls = "NO_IMAGE_URL";

    public ArticleDetail mArticleDetail;
    public String mAuthorBriefIntro;
    public String mAuthorId;
    public String mBrief;
    public String mContent;
    /**
     * The persisted extension JSON built by buildExtraData. setDetailTypeInternal and
     * setSmartViewTypeInternal edit it in place so it agrees with the fields.
     */
    public String mExtJson;
    public ImageInfo mLargeImage;
    public ImageInfo mMiddleImage;
    public long mReadCount;
    public long mRecommendCount;
    public int mShowGidArticleCard;
    public String mSrcUrl;
    public String mSubjectLabel;
    public long mToRepostTopicId;
    public int mVideoWidth;

    public static String buildItemKey(long groupId, long itemId) {
        // Uses the item id when it is positive, else the group id. For example, itemId 42 gives
        // "i_42", and itemId 0 with groupId 7 gives "g_7". getItemKey applies the same rule to
        // this article's own ids.
        return itemId > 0 ? "i_" + String.valueOf(itemId) : "g_" + String.valueOf(groupId);
    }

    public static int getReadState(Article article) {
        // Only the read timestamp decides between shown and read here, unlike hasBeenRead, which
        // also accepts an impression timestamp.
        if (article == null) {
            return STATUS_HAS_NOT_SHOWN;
        }
        if (article.mReadTimestamp <= 0) {
            return STATUS_HAS_SHOWN;
        } else {
            return STATUS_HAS_READ;
        }
    }

    public boolean hasGodComments() {
        // True when either the raw JSON text or the parsed list is present, so an article holding
        // only the stored text still counts.
        return !TextUtils.isEmpty(mGodCommentStr) || (mGodCommentList != null && mGodCommentList.size() > 0);
    }

    public Article(long groupId, long itemId, int aggrType) {
        this(groupId, itemId, aggrType, null);
    }

    public Article(long groupId, long itemId, int aggrType, String comScoreTrackUrl) {
        super(ItemType.ARTICLE, groupId, itemId, aggrType);
        this.comScoreTrackUrl = comScoreTrackUrl;
    }

    private Article(String shareUrl, String title) {
        // Builds an article from a share link and title alone; none of the JSON fields are parsed.
        super(ItemType.ARTICLE, 0);
        this.mShareUrl = shareUrl;
        this.mTitle = title;
    }

    public static Article createFromShare(String shareUrl, String title) {
        return createFromShare(shareUrl, title, null);
    }

    public static Article createFromShare(String shareUrl, String title, String shareUrlPrefix) {
        // shareUrlPrefix is later handed to the share summary by buildShareSummary.
        Article article = new Article(shareUrl, title);
        article.shareUrlPrefix = shareUrlPrefix;
        return article;
    }

    @Override
    public String getItemKey() {
        if (mItemId > 0) {
            return "i_" + mItemId;
        }
        return "g_" + mGroupId;
    }

    /** The key a list holding this article is saved under for the page it opens ("article_list_data_key"). */
    public String listDataKey() {
        return getItemKey();
    }

    public String getVideoCacheKey() {
        return mVideo.getCacheKey();
    }

    public String getVideoFileName() {
        // The local file name is the video id plus ".mp4"; getPlayCacheKey picks this name for
        // local playback and the model's cache key otherwise.
        return mVideo.id + ".mp4";
    }

    public String getPlayCacheKey(boolean isLocal) {
        if (isLocal) {
            return getVideoFileName();
        } else {
            return getVideoCacheKey();
        }
    }

    public UserAuthorInfo getAuthorVerifyInfo() {
        // Parses authorVerify on every call; that is the raw user_auth_info text taken from the
        // author object.
        return UserAuthorInfoUtils.parseAuthorInfo(authorVerify);
    }

    /**
     * Fills this article from one article JSON object, as extractFields does, in the app's current
     * locale. settings are the app settings in force when the JSON was read.
     */
    public void updateFromJson(Context context, JSONObject jsonObject, com.ss.android.application.app.core.AppSettings settings) {
        extractFields(context, jsonObject, AppCore.getInstance().getLocale());
    }

    /**
     * Reads one article JSON object into the fields after the super class reads its own. Most
     * fields are overwritten with optX defaults when their key is absent. Some keep earlier
     * values, though: enable_video_share_download, abstract into mBrief, user_like, like_count,
     * reback_flag, god comments, block words, subscription, author and gallery. So reusing an
     * instance mixes old and new data for those. Each sub-object parse catches its own exception,
     * so one bad block does not stop the rest.
     */
    @Override
    public void extractFields(Context context, JSONObject jsonObject, Locale locale) {
        super.extractFields(context, jsonObject, locale);
        // optString gives "" when the key is absent, so a missing track URL clears the earlier
        // one.
        comScoreTrackUrl = jsonObject.optString(KEY_COMSCORE_TRACK_URL);
        // Read only when present, so a response without the key keeps the earlier value.
        if (jsonObject.has(KEY_ENABLE_VIDEO_SHARE_DOWNLOAD)) {
            mEnableVideoShareDownload = jsonObject.optBoolean(KEY_ENABLE_VIDEO_SHARE_DOWNLOAD);
        }
        mSource = jsonObject.optString("source");
        if (!TextUtils.isEmpty(mSource)) {
            // String.trim strips only characters up to U+0020, so the no-break space (char 160) is
            // turned into a plain space first. For example, " Source" followed by a no-break space
            // then trims to "Source".
            mSource = mSource.replace((char) 160, ' ');
            mSource = mSource.trim();
        }
        mTitle = jsonObject.optString("title");
        mSrcUrl = jsonObject.optString("url");
        mDisplayUrl = jsonObject.optString("display_url");
        mDisplayTitle = jsonObject.optString("display_title");
        mCity = jsonObject.optString("city");
        mKeywords = jsonObject.optString("keywords");
        mPublishTime = jsonObject.optLong("publish_time");
        mHot = jsonObject.optInt("hot");
        mHasImage = jsonObject.optBoolean("has_image");
        mHasVideo = jsonObject.optBoolean("has_video");
        mAbstract = jsonObject.optString("abstract");
        mListStyle = jsonObject.optInt(KEY_LIST_STYLE);
        mGroupSource = jsonObject.optInt(KEY_ARTICE_GROUP_SOURCE);
        mUserSubscription = jsonObject.optInt("user_subscription");
        // Reset before parsing so that new JSON without usable images does not keep the old ones;
        // parseImageList fills both fields only for a non-empty result.
        mImageList = "";
        mImageInfoList = null;
        // Runs with the new list style before images and most other fields are parsed, so the
        // handler sees only the fields set above this line.
        ModuleServiceDelegate.getInstance().handleArticleViewHolderAsyncAction(mListStyle, this);
        if (jsonObject.has("image_list")) {
            try {
                parseImageList(jsonObject.optJSONArray("image_list"));
            } catch (Exception e) {
                Logger.warn(TAG, "parse image_list exception: " + e);
            }
        }
        // Unlike image_list, mGallery and mGalleryStr are not reset first, so an absent or empty
        // gallery keeps any earlier one. Failures are reported rather than logged.
        try {
            JSONArray galleryArray = jsonObject.optJSONArray("gallery");
            if (galleryArray != null) {
                parseGallery(galleryArray);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // Reset so that a missing, malformed or id-less comment leaves no comment. mCommentJson is
        // kept only when parseComment actually produced one.
        mCommentJson = "";
        mComment = null;
        if (jsonObject.has("comment")) {
            try {
                JSONObject commentObj = jsonObject.getJSONObject("comment");
                parseComment(commentObj);
                if (mComment != null) {
                    mCommentJson = commentObj.toString();
                }
            } catch (Exception ignore) {
            }
        }
        // The large and middle images follow the same reset-then-parse rule; their JSON text is
        // kept only when ImageInfo.fromJson returns an image.
        mLargeImageJson = "";
        mLargeImage = null;
        if (jsonObject.has("large_image")) {
            try {
                JSONObject li = jsonObject.getJSONObject("large_image");
                if (li != null) {
                    mLargeImage = ImageInfo.fromJson(li, true);
                    if (mLargeImage != null) {
                        mLargeImageJson = li.toString();
                    }
                }
            } catch (Exception ignore) {
            }
        }
        mMiddleImageJson = "";
        mMiddleImage = null;
        if (jsonObject.has("middle_image")) {
            try {
                JSONObject mi = jsonObject.getJSONObject("middle_image");
                mMiddleImage = ImageInfo.fromJson(mi, false);
                if (mMiddleImage != null) {
                    mMiddleImageJson = mi.toString();
                }
            } catch (Exception ignore) {
            }
        }
        if (jsonObject.has("abstract")) {
            mBrief = jsonObject.optString("abstract");
        }
        mGroupType = jsonObject.optInt("group_type");
        mSubjectLabel = jsonObject.optString("subject_label");
        mItemVersion = jsonObject.optLong("item_version");
        mSubjectGroupId = jsonObject.optLong("subject_group_id");
        mArticleType = jsonObject.optInt("article_type");
        mArticleSubType = jsonObject.optInt("article_sub_type");
        mArticleUrl = jsonObject.optString("article_url");
        mArticleAltUrl = jsonObject.optString("article_alt_url");
        mPreloadWeb = jsonObject.optInt("preload_web");
        mBanComment = jsonObject.optInt("ban_comment") > 0;
        mNatantLevel = jsonObject.optInt("natant_level");
        mGroupFlags = jsonObject.optInt("group_flags");

        mTcHeadText = jsonObject.optString("tc_head_text");
        mOpenUrl = jsonObject.optString("open_url");
        mAppSchema = jsonObject.optString(KEY_OUTER_SCHEMA);
        mOpenPageUrl = jsonObject.optString(KEY_OPEN_PAGE_URL);
        mViewCount = jsonObject.optLong(KEY_VIEW_COUNT);
        // Formatted at parse time from the numeric view count. parseExtraData instead restores the
        // formatted text that buildExtraData saved.
        displayViewCount = NumberFormatter.format(context, mViewCount);
        mArticleClass = jsonObject.optString(KEY_ARTICLE_CLASS);
        mArticleSubClass = jsonObject.optString(KEY_ARTICLE_SUB_CLASS);
        mLogPb = jsonObject.optString(KEY_LOG_PB);
        mImprId = jsonObject.optString(KEY_IMPR_ID);

        JSONObject jobj = jsonObject.optJSONObject(KEY_ACTIVITY_INFO);
        if (jobj != null) {
            mActivityLink = jobj.optString("url");
            mActivityText = jobj.optString("text");
        }
        mRecommendCount = jsonObject.optLong(KEY_RECOMMEND_COUNT);
        mReadCount = jsonObject.optLong(KEY_READ_COUNT);
        mDetailContentFold = jsonObject.optBoolean(KEY_DETAIL_CONTENT_FOLD);
        mDetailOriginalDelay = jsonObject.optLong(KEY_DETAIL_ORIGINAL_DELAY);
        mDetailLoadUrlSilenced = jsonObject.optBoolean(KEY_DETAIL_LOAD_URL_SILENCED);
        mDetailLoadUrlSilencedUrl = jsonObject.optString(KEY_DETAIL_LOAD_URL_SILENCED_URL);
        mLiveVideoAvatarClickable = jsonObject.optBoolean(KEY_LIVE_VIDEO_AVATAR_CLICKABLE, false);
        // Defaults to true, so post-patch ads are on unless the JSON says false; parseExtraData
        // uses the same default.
        mEnablePostPathAd = jsonObject.optBoolean(KEY_ENABLE_POST_PATCH_AD, true);
        mShowGidArticleCard = jsonObject.optInt(KEY_SHOW_GID_CARD, 0);

        // The raw video JSON is kept for buildExtraData. Without a video object, a GIF-static cell
        // (list style 13) that has a large image borrows that image's width and height for the
        // video model.
        JSONObject videoJson = jsonObject.optJSONObject("video");
        if (videoJson != null) {
            mVideoDetailStr = videoJson.toString();
            parseVideoDetail(mVideoDetailStr);
        } else if (mListStyle == 13 && mLargeImage != null) {
            mVideo.width = mLargeImage.mWidth;
            mVideo.height = mLargeImage.mHeight;
        }

        JSONArray godComments = jsonObject.optJSONArray(KEY_GOD_COMMENT_STR);
        // Only a non-empty array replaces the stored text and list; an absent or empty one keeps
        // what was there. Block words below follow the same rule.
        if (godComments != null && godComments.length() > 0) {
            mGodCommentStr = godComments.toString();
            parseGodComments(mGodCommentStr);
        }

        JSONArray dislikeWords = jsonObject.optJSONArray(KEY_BLOCK_WORDS);
        if (dislikeWords != null && dislikeWords.length() > 0) {
            mBlockWordsStr = dislikeWords.toString();
            parseBlockWords(mBlockWordsStr);
        }
        JSONObject subscriptionObj = jsonObject.optJSONObject(KEY_SUBSCRIPTION);
        if (subscriptionObj != null) {
            mSubscriptionStr = subscriptionObj.toString();
            parseSubscribe(mSubscriptionStr);
        }
        JSONObject author = jsonObject.optJSONObject(KEY_VIDEO_AUTHOR);
        if (author != null) {
            mAuthorJson = author.toString();
            parseAuthor(mAuthorJson);
        }
        // Defaults to the smart view detail (1). Any web list style forces the single webview
        // detail (0), whatever the JSON says.
        mDetailType = jsonObject.optInt("detail_type", DETAIL_SMARTVIEW);
        if (isWebListStyle()) {
            mDetailType = DETAIL_SINGLE_WEBVIEW;
        }
        mSmartViewType = jsonObject.optInt("smart_view_type", 2); // 默认闪屏
        if (jsonObject.has("user_like")) {
            mUserLike = jsonObject.optBoolean("user_like");
        }
        if (jsonObject.has("like_count")) {
            mLikeCount = jsonObject.optInt("like_count");
        }
        mRecommendReason = jsonObject.optString(RECOMMEND_REASON);

        // 子标题，摘要文本 高亮和tip标签数据
        mListFields = new ListFields();
        try {
            JSONObject highlightObject = jsonObject.optJSONObject("highlight");
            if (highlightObject != null) {
                mListFields.highlightTitleRanges = parseHighlightRanges(
                        highlightObject.optJSONArray("title"));
                mListFields.highlightAbstractRanges = parseHighlightRanges(
                        highlightObject.optJSONArray("abstract"));
            }
        } catch (Exception e) {
            //ignore
        }
        mListFields.tip = jsonObject.optInt("tip");

        // Only a present reback_flag replaces the stored flag.
        if (jsonObject.has("reback_flag")) {
            mRebackFlag = jsonObject.optInt("reback_flag");
        }
        mToolbarStyle = jsonObject.optInt(KEY_TOOLBAR_STYLE);
        // A missing show_option_button becomes 1, the same default as the field and
        // parseExtraData.
        mShowDetailOptionButton = jsonObject.optInt(KEY_SHOW_DETAIL_OPTION_BUTTON, 1);
        mDisplayTime = jsonObject.optLong(KEY_DISPLAY_TIME);
        // TimeFormatter's shared instance is created on first use; both extractFields and
        // parseExtraData need it for mDisplayTimeStr.
        if (TimeFormatter.instance == null) {
            TimeFormatter.instance = new TimeFormatter(ArticleApplication.getInstance());
        }
        mDisplayTimeStr = TimeFormatter.instance.format(ArticleApplication.getInstance(), mDisplayTime);

        // The object is parsed directly, and its text is kept so buildExtraData can store it and
        // parseExtraData can rebuild it through Gson.
        JSONObject fdObj = jsonObject.optJSONObject(KEY_FUNCTION_DIRECT);
        if (fdObj != null) {
            mFunctionDirect = FunctionDirect.fromJson(fdObj);
            mFunctionDirectStr = fdObj.toString();
        }
        JSONObject articleTag = jsonObject.optJSONObject(KEY_ARTICLE_TAG);
        if (articleTag != null) {
            mArticleTag = ArticleTag.fromJson(articleTag);
        }
        mMediaId = jsonObject.optLong(KEY_MEDIA_ID);
        // delete and dropped are ints here, where > 0 means set. buildExtraData stores them as
        // booleans, and parseExtraData reads them back as booleans.
        mDeleted = jsonObject.optInt(KEY_DELETE) > 0;
        mDropped = jsonObject.optInt(KEY_DROPPED) > 0;
        mShareCount = jsonObject.optInt(KEY_SHARE_COUNT, 0);
        mRepostLevel = jsonObject.optInt(KEY_REPOST_LEVEL, 0);
        mRepostCount = jsonObject.optInt(KEY_REPOST_COUNT, 0);

        // Must run after the title, publish time, images, author and article URL are set above,
        // because it copies them into the transcode object.
        parseTransCodeRules(jsonObject);
        mRichTitle = jsonObject.optString(KEY_RICH_TITLE, "");
        mRichContentStr = jsonObject.optString(KEY_RICH_CONTENT, "");

        if (!TextUtils.isEmpty(mRichContentStr)) {
            parseRichSpan(mRichContentStr);
        }

        // optString yields the array's JSON text, which parseTopicList hands to Gson.
        String topicArr = jsonObject.optString(KEY_TOPIC_LIST);
        if (!TextUtils.isEmpty(topicArr)) {
            parseTopicList(topicArr);
        }

        // optString gives "" for a missing key, and Gson returns null for empty input, so an
        // article without action_control keeps its current control.
        String key = jsonObject.optString("action_control");
        ActionControl temp = GsonProvider.getGson().fromJson(key, ActionControl.class);
        if (temp != null) {
            mActionControl = temp;
        }
        if (jsonObject.has(KEY_DISPLAY_TAG)) {
            String displayTag = jsonObject.optString(KEY_DISPLAY_TAG);
            if (!TextUtils.isEmpty(displayTag)) {
                this.displayTag = GsonProvider.getGson().fromJson(displayTag, DisplayTag.class);
            }
        }

        // With the region checker on, parseRepost builds a full Article for root_item or a forum
        // for root_forum. Otherwise only root_item is read and mapped by Gson to the lighter
        // Article2 model. Any failure is printed and parsing continues.
        try {
            if (RegionChecker.isEnabled()) {
                parseRepost(context, jsonObject, locale);
            } else {
                JSONObject repostObj = jsonObject.optJSONObject(KEY_ROOT_ITEM);
                if (repostObj != null) {
                    String repostStr = repostObj.toString();
                    repostArticleModel = GsonProvider.getGson().fromJson(repostStr, Article2.class);
                    mHasRepost = 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray bottomItems = jsonObject.optJSONArray(KEY_BOTTOM_INFO_ITEMS);
        // Replaces the default bottom-left buttons only for a non-empty array; non-string entries
        // become their string form through optString.
        if(bottomItems!= null && bottomItems.length()>0){
            bottomInfoItems.clear();
            for (int idx=0;idx<bottomItems.length(); idx++){
                bottomInfoItems.add(bottomItems.optString(idx));
            }
        }

        JSONObject abemaPartner = jsonObject.optJSONObject(KEY_ABEMA_PARTNER);
        if(abemaPartner != null){
            pgcPartner = GsonProvider.getGson().fromJson(abemaPartner.toString(), PgcPartner.class);
        }

        lastPublishTimeText = jsonObject.optString(KEY_PUBLISH_TIME_TEXT);

        JSONArray urlPreviewModelList = jsonObject.optJSONArray(KEY_URL_PREVIEW_LIST);
        // A non-object entry adds null, keeping positions aligned with the JSON array. An absent
        // or empty array leaves the earlier list in place.
        if(urlPreviewModelList != null && urlPreviewModelList.length() > 0){
            mUrlPreviewModelList = new ArrayList<>();
            for(int idx = 0; idx < urlPreviewModelList.length(); idx ++){
                JSONObject previewJson = urlPreviewModelList.optJSONObject(idx);
                UrlPreviewModel urlExtra = previewJson != null ? GsonProvider.getGson().fromJson(previewJson.toString(), UrlPreviewModel.class) : null;
                mUrlPreviewModelList.add(urlExtra);
            }
        }

        JSONObject pgcVideo = jsonObject.optJSONObject(KEY_VIDEO);
        // Articles without a video object exit here, so shareImageUrl, bottomActions and
        // showViewCount below keep their earlier values. pgcVideo is the same "video" object as
        // videoJson, so videoJson is non-null past this point.
        if(pgcVideo == null){
            return;
        }
        isPgc = videoJson.has(KEY_VIDEO_STATUS);
        if (isPgc) {
            articleStatus = pgcVideo.optInt(KEY_ARTICLE_STATUS);
            // optString also turns a numeric 1 into "1", so both the string and the number form
            // enable playback.
            isPgcCanPlay = "1".equals(pgcVideo.optString(KEY_VIDEO_STATUS));
            articleStatusText = pgcVideo.optString(KEY_ARTICLE_STATUS_TEXT);
            confirmReason = pgcVideo.optString(KEY_CONFIRM_REASON);
            reasonType = pgcVideo.optInt(KEY_REASON_TYPE);
        }

        shareImageUrl = jsonObject.optString(KEY_SHARE_IMAGE_URL);
        JSONArray bottomActionItems = jsonObject.optJSONArray(KEY_BOTTOM_ACTIONS);
        if(bottomActionItems!= null && bottomActionItems.length()>0){
            bottomActions.clear();
            for (int idx=0;idx<bottomActionItems.length(); idx++){
                bottomActions.add(bottomActionItems.optString(idx));
            }
        }

        // Depends only on the key being present, so a view_count of 0 still shows.
        if (jsonObject.has(KEY_VIEW_COUNT)) {
            showViewCount = true;
        } else {
            showViewCount = false;
        }
    }

    public void parseRepost(Context context, JSONObject jsonObject, Locale locale) {
        // Fills either the reposted article or the reposted forum; root_item wins when both keys
        // exist. A reposted article is parsed recursively with the same context and locale, so a
        // root_item nested inside it is parsed too. Errors are reported and leave whatever was set
        // before the failure.
        if (jsonObject == null) {
            return;
        }

        try {
            if (jsonObject.has(KEY_ROOT_ITEM)) {
                mRepostArticleJson = jsonObject.optJSONObject(KEY_ROOT_ITEM);
                if (mRepostArticleJson != null) {
                    long groupId = mRepostArticleJson.optLong("group_id");
                    long itemId = mRepostArticleJson.optLong("item_id");
                    int aggrType = mRepostArticleJson.optInt("aggr_type");
                    mRepostArticle = new Article(groupId, itemId, aggrType);
                    mRepostArticle.extractFields(context, mRepostArticleJson, locale);
                    mHasRepost = 1;
                }
            } else if (jsonObject.has(KEY_ROOT_FORUM)) {
                // optString gives "" rather than null for a missing value. If Gson returns null,
                // mRepostForum is null and mHasRepost is left unchanged.
                String rootForum = jsonObject.optString(KEY_ROOT_FORUM);
                if (rootForum != null) {
                    mRepostForum = GsonProvider.getGson().fromJson(rootForum, new TypeToken<OpinionForumBean>() {
                    }.getType());
                }
                if (mRepostForum != null) {
                    mHasRepost = 1;
                    mRepostForumJson = jsonObject.optJSONObject(KEY_ROOT_FORUM);
                    // The forum's background comes from the raw JSON, and the forum takes this
                    // article's impression id. mImprId must therefore already be parsed;
                    // extractFields reads it before calling here.
                    ImageInfo background = ImageInfo.fromJson(mRepostForumJson.optJSONObject("background"), false);
                    mRepostForum.setBackground(background);
                    mRepostForum.setImprId(mImprId);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private static String extractBasePath(String url) {
        String path = "";
        if (url != null && url.length() != 0) {
            int hostIndex = url.indexOf("//");
            if (hostIndex == -1) {
                hostIndex = 0;
            } else {
                hostIndex = hostIndex + 2;
            }
            int domainEnd = url.indexOf('/', hostIndex);
            if (domainEnd < 0) {
                domainEnd = url.length();
            }
            int portIndex = url.indexOf(':', hostIndex);
            if (portIndex > 0 && portIndex < domainEnd) {
                domainEnd = portIndex;
            }
            if (domainEnd < 0) {
                domainEnd = 0;
            }

            path = url.substring(0, domainEnd);
            return path;
        } else {
            return path;
        }
    }

    private static int[] parseHighlightRanges(JSONArray rangeArrays)
            throws JSONException {
        // Turns [[start, length], ...] into a flat [start0, end0, start1, end1, ...]; for example,
        // [[2,3],[8,1]] gives [2,5,8,9]. It returns null for no ranges, more than 10 ranges, a
        // pair without exactly two numbers, a zero or negative length, or a range starting before
        // the previous end: [[2,3],[4,1]] fails because 4 < 5. A non-array element throws
        // JSONException.
        if (rangeArrays == null || rangeArrays.length() <= 0) {
            return null;
        }
        int n = rangeArrays.length();
        if (n > 10) {
            // too many segments
            return null;
        }
        int[] ranges = new int[n * 2];
        int lastEnd = 0;
        for (int i = 0, p = 0; i < n; i++) {
            JSONArray start_len = rangeArrays.getJSONArray(i);
            if (start_len.length() != 2) {
                return null;
            }
            int start = start_len.getInt(0);
            int end = start + start_len.getInt(1);
            if (start < lastEnd || end <= start) {
                return null;
            }
            ranges[p++] = start;
            ranges[p++] = lastEnd = end;
        }
        return ranges;
    }

    public void parseComment(JSONObject commentObj) throws JSONException {
        // getLong throws when comment_id is missing, and extractFields swallows the exception. An
        // id of zero or less returns without touching mComment, so the caller's reset stays.
        CommentItem comment = new CommentItem();
        comment.mId = commentObj.getLong("comment_id");
        if (comment.mId <= 0) {
            return;
        }
        comment.mPublishTime = commentObj.optLong("create_time");
        comment.mUserId = commentObj.optLong("user_id");
        comment.mUserName = commentObj.optString("screen_name");
        comment.mAvatar = commentObj.optString("avatar_url");
        comment.mContent = commentObj.optString("text");
        comment.mDiggCount = commentObj.optInt("digg_count");
        comment.mBuryCount = commentObj.optInt("bury_count");
        comment.mUserDigg = commentObj.optInt("user_digg") > 0;
        comment.mUserBury = commentObj.optInt("user_bury") > 0;
        // These reads repeat earlier ones. user_name is read after screen_name and replaces it,
        // giving "" when user_name is absent.
        comment.mId = commentObj.optLong("comment_id");
        comment.mCommentCount = commentObj.optInt("reply_count");
        comment.mUserId = commentObj.optLong("user_id");
        comment.mAvatar = commentObj.optString("avatar_url");
        comment.mUserName = commentObj.optString("user_name");
        comment.mUserVerified = commentObj.optBoolean("user_verified");

        // A comment the user has dugg counts at least one digg.
        if (comment.mUserDigg && comment.mDiggCount <= 0) {
            comment.mDiggCount = 1;
        }

        mComment = comment;
    }

    public void parseImageList(JSONArray array) throws JSONException {
        // An empty result, including an array whose entries all fail to parse, changes nothing.
        // getJSONObject throws on a non-object entry, and the caller logs that.
        List<ImageInfo> list = parseImageInfos(array);
        if (!list.isEmpty()) {
            mImageList = array.toString();
            mImageInfoList = list;
        }
    }

    public void parseGallery(JSONArray array) throws JSONException {
        // Follows the same rule as parseImageList: only a non-empty result replaces the stored
        // text and list.
        List<GalleryImage> list = parseGalleryItems(array);
        if (!list.isEmpty()) {
            mGalleryStr = array.toString();
            mGallery = list;
        }
    }

    //***********构建ImageInfo数组**********
    private List<ImageInfo> parseImageInfos(JSONArray array) throws JSONException {
        List<ImageInfo> list = new ArrayList<>();
        // Entries for which ImageInfo.fromJson gives null are skipped, so the result can be
        // shorter than the array.
        for (int i = 0, n = array.length(); i < n; i++) {
            JSONObject imageObj = array.getJSONObject(i);
            ImageInfo img = ImageInfo.fromJson(imageObj, false);
            if (img != null) {
                list.add(img);
            }
        }
        return list;
    }

    private List<GalleryImage> parseGalleryItems(JSONArray array) throws JSONException {
        List<GalleryImage> list = new ArrayList<>();
        // Each entry's image sits under "image". Entries without a usable image are dropped, and a
        // missing description becomes "".
        for (int i = 0, n = array.length(); i < n; i++) {
            JSONObject itemObj = array.getJSONObject(i);
            ImageInfo img = ImageInfo.fromJson(itemObj.optJSONObject("image"), false);
            String description = itemObj.optString("description", "");
            GalleryImage item = new GalleryImage(description, img);
            if (img != null) {
                list.add(item);
            }
        }
        return list;
    }

    public boolean isWebArticle() {
        // Requires article type 1 and a non-empty article URL.
        return mArticleType == TYPE_SIMPLE_WAP && !StringUtils.isEmpty(mArticleUrl);
    }

    public boolean isNormalArticle() {
        return mArticleType == TYPE_DEFAULT;
    }

    public boolean isWebDetail() {
        // Unlike isWebViewDetail, this also requires a non-empty article URL.
        return mDetailType == DETAIL_SINGLE_WEBVIEW && !StringUtils.isEmpty(mArticleUrl);
    }

    public boolean isSmartViewDetail() {
        return mDetailType == DETAIL_SMARTVIEW;
    }

    public boolean isWebViewDetail() {
        return mDetailType == DETAIL_SINGLE_WEBVIEW;
    }

    public boolean isGalleryDetail() {
        return mDetailType == DETAIL_GALLERY;
    }

    public boolean isWapDetail() {
        // Requires detail type 2 and a non-empty article URL.
        return !StringUtils.isEmpty(mArticleUrl) && mDetailType == DETAIL_WEBVIEW;
    }

    public boolean isVersionChanged(long version) {
        // Only topic groups (mGroupType 1) can report a change; for any other group type the
        // version is ignored.
        return mGroupType == GT_TOPIC && version != mItemVersion;
    }

    public boolean needsContentLoad() {
        // True for a detail whose body is fetched separately: a webview detail that is not itself
        // a web article, a smart view, or a gallery. It is false once the content is loaded, for
        // special details, and when an open URL takes over. For example, detail type 1, not
        // loaded, with an empty mOpenUrl gives true.
        return ((isWebDetail() && !isWebArticle())
                || isSmartViewDetail()
                || isGalleryDetail())
                && !mContentLoaded
                && !isSpecialDetail()
                && StringUtils.isEmpty(mOpenUrl);
    }

    public boolean shouldTranscode() {
        // Requires a rules object with at least one key whose JSON text is at least 10 characters
        // long, plus native transcode enabled in display settings. Because && short-circuits, the
        // settings singleton is fetched and cached only when the rule checks pass.
        return mArticleTransCodeRules != null && mArticleTransCodeRules.length() >= 1
                && mArticleTransCodeRules.toString().length() >= 10
                && (settingDisplayModel == null ? (settingDisplayModel = DisplaySettings.getInstance())
                : settingDisplayModel).isNativeTransCodeAvailable();
    }

    public boolean shouldPreloadNative() {
        // Limited to web articles (type 1 with a URL) that are not special details and whose URL
        // is not excluded.
        return isWebArticle() && !isSpecialDetail() && !DetailUrlUtils.isExcludedUrl(mArticleUrl);
    }

    public boolean isNatant() {
        return ((mGroupFlags & GROUP_FLAG_MASK_DISPLAYTYPE) != 0) || mNatantLevel == 2;
    }

    public boolean isSpecialDetail() {
        // Compares mDetailType with the detail values 5 and 6 and with DISPLAY_TYPE_TOPIC_DETAIL
        // (100).
        return mDetailType == DETAIL_LOCAL_VIDEO
                || mDetailType == DETAIL_H5_VIDEO
                || mDetailType == DISPLAY_TYPE_TOPIC_DETAIL;
    }

    /** A post of the app's users (UGC): its detail is the post detail page. */
    public boolean isOpinion() {
        return mDetailType == DISPLAY_TYPE_OPINION_DETAIL;
    }

    /** The statistics' is_wtt: whether the article is a post of the app's users (isOpinion). */
    public boolean isWtt() {
        return isOpinion();
    }

    /** The category (channel) whose feed the article was loaded in; null when it came from none. */
    public String getCategoryName() {
        return categoryName;
    }

    /** A web (WAP) article shows the site's source name as given (mSource), not its subscribed source's. */
    public boolean useRawSource() {
        return isWebArticle();
    }

    /** A community article (GIF, video, gallery) shown as a cell of its own: its cell type decides how. */
    public boolean isCellItem() {
        return CellRef.isCellStyle(mListStyle);
    }

    /** A coupon (its article class "coupon"): shown as a card of its own. */
    public boolean isCoupon() {
        return "coupon".equalsIgnoreCase(mArticleClass);
    }

    public boolean isGifDetail() {
        // Judged by list style 12, not by the detail type.
        return mListStyle == LIST_STYLE_GIF_RIGHT;
    }

    public boolean hasPgcPartner() {
        return pgcPartner != null;
    }

    public boolean isCardListStyle() {
        return ArticleTypeChecker.isCardStyle(mListStyle);
    }

    public boolean isWebListStyle() {
        return ArticleTypeChecker.isWebStyle(mListStyle);
    }

    public boolean isShareDisabled() {
        return !mActionControl.isShareEnabled();
    }

    public boolean isRepostForbidden() {
        return !mActionControl.isRepostEnabled();
    }

    /** Whether the repost box is left out for this item: it reposts an item that has been deleted. */
    public boolean isRepostHidden() {
        return mHasRepost == 1 && mRepostDeleted == 1;
    }

    /**
     * Whether a repost of this item quotes it ("//@author: title"), so a chain of reposts keeps
     * each comment; only a repost is quoted, an original item shows as the card below the input.
     */
    public boolean shouldQuoteOrigin() {
        return mHasRepost == 1;
    }

    /** Whether the article may be reposted with a comment: its action control allows reposts. */
    public boolean canRepostComment() {
        return !isRepostForbidden();
    }

    public boolean isDownloadForbidden() {
        // mEnableVideoShareDownload defaults to false, so download is forbidden unless the JSON
        // enables it.
        return !mEnableVideoShareDownload;
    }


    public boolean isMediaListStyle() {
        return ArticleTypeChecker.isMediaStyle(mListStyle);
    }

    public int getToolbarStyle() {
        return mToolbarStyle;
    }

    public void copyFrom(Article other) {
        // Copies another article's fields into this one and ignores null or itself. Lists, the
        // video model, the action control and the reposted article are assigned by reference, so
        // both articles then share those objects. A few fields merge instead of overwriting: the
        // abstract only when the other has one, each image only when the other has one or this has
        // none, and the web load time keeps the later value.
        if (other == null || other == this) {
            return;
        }

        copyItemFields((SpipeItem) other);
        comScoreTrackUrl = other.comScoreTrackUrl;
        mSource = other.mSource;
        mTitle = other.mTitle;
        mSrcUrl = other.mSrcUrl;
        mPublishTime = other.mPublishTime;
        if (!StringUtils.isEmpty(other.mAbstract)) {
            mAbstract = other.mAbstract;
        }
        mImageInfoList = other.mImageInfoList;
        mGallery = other.mGallery;
        if (other.mLargeImage != null || mLargeImage == null) {
            mLargeImage = other.mLargeImage;
        }
        if (other.mMiddleImage != null || mMiddleImage == null) {
            mMiddleImage = other.mMiddleImage;
        }
        mComment = other.mComment;
        mBanComment = other.mBanComment;
        mArticleType = other.mArticleType;
        mDetailType = other.mDetailType;
        mSmartViewType = other.mSmartViewType;
        mArticleSubType = other.mArticleSubType;

        mArticleUrl = other.mArticleUrl;
        mArticleAltUrl = other.mArticleAltUrl;
        mPreloadWeb = other.mPreloadWeb;
        mDisplayUrl = other.mDisplayUrl;
        mDisplayTitle = other.mDisplayTitle;
        mGroupType = other.mGroupType;
        mItemVersion = other.mItemVersion;
        mSubjectGroupId = other.mSubjectGroupId;
        mNatantLevel = other.mNatantLevel;
        mGroupFlags = other.mGroupFlags;


        mTcHeadText = other.mTcHeadText;
        mOpenUrl = other.mOpenUrl;
        mOpenPageUrl = other.mOpenPageUrl;
        mAppSchema = other.mAppSchema;
        mVideo = other.mVideo;
        mViewCount = other.mViewCount;
        mImprId = other.mImprId;
        mArticleClass = other.mArticleClass;
        mArticleSubClass = other.mArticleSubClass;
        mLogPb = other.mLogPb;
        mActivityLink = other.mActivityLink;
        mActivityText = other.mActivityText;
        mVideoDetailStr = other.mVideoDetailStr;
        mGodCommentStr = other.mGodCommentStr;
        mGodCommentList = other.mGodCommentList;
        mSubscriptionStr = other.mSubscriptionStr;
        mToolbarStyle = other.mToolbarStyle;
        mShowDetailOptionButton = other.mShowDetailOptionButton;
        mDisplayTime = other.mDisplayTime;
        mDisplayTimeStr = other.mDisplayTimeStr;
        mLiveVideoAvatarClickable = other.mLiveVideoAvatarClickable;
        mRecommendReason = other.mRecommendReason;
        // Keeps the larger load time; for example, 500 here and 300 there stays 500.
        if (other.mWebTypeLoadTime > mWebTypeLoadTime) {
            mWebTypeLoadTime = other.mWebTypeLoadTime;
        }
        mAuthorJson = other.mAuthorJson;
        mAuthorAvatar = other.mAuthorAvatar;
        mAuthorName = other.mAuthorName;
        mDetailContentFold = other.mDetailContentFold;
        mDetailOriginalDelay = other.mDetailOriginalDelay;
        mDetailLoadUrlSilenced = other.mDetailLoadUrlSilenced;
        mListStyle = other.mListStyle;
        mFavorListStyle = other.mFavorListStyle;
        mFunctionDirectStr = other.mFunctionDirectStr;
        mFunctionDirect = other.mFunctionDirect;
        mArticleTag = other.mArticleTag;
        mMediaId = other.mMediaId;
        mDeleted = other.mDeleted;
        mPermissionStatus = other.mPermissionStatus;
        mDropped = other.mDropped;
        mShareCount = other.mShareCount;
        mRepostCount = other.mRepostCount;
        mRepostLevel = other.mRepostLevel;
        mBlockWordsStr = other.mBlockWordsStr;
        isDelayResolve = other.isDelayResolve;
        articleDelayInfo = other.articleDelayInfo;
        authorVerify = other.authorVerify;
        mUserSubscription = other.mUserSubscription;

        mRichTitle = other.mRichTitle;
        mRichContentStr = other.mRichContentStr;
        mTopicList = other.mTopicList;
        shareImageUrl = other.shareImageUrl;

        // Re-derived from the authorVerify text just copied, not taken from the other article's
        // parsed value.
        authorVerifyInfo = UserTypeUtils.parseVerifyInfo(authorVerify);
        mShowGidArticleCard = other.mShowGidArticleCard;
        bottomInfoItems = other.bottomInfoItems;
        bottomActions = other.bottomActions;
        lastPublishTimeText = other.lastPublishTimeText;
        pgcPartner = other.pgcPartner;
        mUrlPreviewModelList = other.mUrlPreviewModelList;
        displayViewCount = other.displayViewCount;

        mRepostArticle = other.mRepostArticle;
        mActionControl = other.mActionControl;
        displayTag = other.displayTag;
    }

    public void parseExtraData() {
        // Restores the fields that buildExtraData stored in mExtJson and does nothing when it is
        // empty. Unlike extractFields, missing keys here mostly reset fields to optX defaults. A
        // JSONException, such as unparseable text or a non-int user_subscription, is logged and
        // stops the restore at that point, so later fields keep their earlier values.
        if (StringUtils.isEmpty(mExtJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mExtJson);
            comScoreTrackUrl = jsonObject.optString(KEY_COMSCORE_TRACK_URL);
            mImpressionTimestamp = jsonObject.optLong("impression_timestamp");
            mRecommendReason = jsonObject.optString(RECOMMEND_REASON);
            mUserLike = jsonObject.optBoolean("user_like");
            mLikeCount = jsonObject.optInt("like_count");
            // An absent detail_type gives 0, the single webview detail, whereas extractFields
            // defaults to the smart view.
            mDetailType = jsonObject.optInt("detail_type");
            mSmartViewType = jsonObject.optInt("smart_view_type");
            // The video is stored as its JSON text under its own key, not as the original video
            // object.
            String videoDetailStr = jsonObject.optString(KEY_VIDEO_DETAIL_STR);
            mViewCount = jsonObject.optLong(KEY_VIEW_COUNT);
            showViewCount = jsonObject.optBoolean(KEY_SHOW_VIEW_COUNT);
            mImprId = jsonObject.optString(KEY_IMPR_ID);
            mArticleClass = jsonObject.optString(KEY_ARTICLE_CLASS);
            mArticleSubClass = jsonObject.optString(KEY_ARTICLE_SUB_CLASS);
            mLogPb = jsonObject.optString(KEY_LOG_PB);
            mActivityLink = jsonObject.optString(KEY_ACTIVITY_LINK);
            mActivityText = jsonObject.optString(KEY_ACTIVITY_TEXT);
            mRecommendCount = jsonObject.optLong(KEY_RECOMMEND_COUNT);
            mReadCount = jsonObject.optLong(KEY_READ_COUNT);
            mDetailOriginalDelay = jsonObject.optLong(KEY_DETAIL_ORIGINAL_DELAY);
            mDetailContentFold = jsonObject.optBoolean(KEY_DETAIL_CONTENT_FOLD);
            mDetailLoadUrlSilenced = jsonObject.optBoolean(KEY_DETAIL_LOAD_URL_SILENCED);
            mDetailLoadUrlSilencedUrl = jsonObject.optString(KEY_DETAIL_LOAD_URL_SILENCED_URL);
            String subscription = jsonObject.optString(KEY_SUBSCRIPTION);
            String godComments = jsonObject.optString(KEY_GOD_COMMENT_STR);
            String dislikeWords = jsonObject.optString(KEY_BLOCK_WORDS);
            String topicList = jsonObject.optString(KEY_TOPIC_LIST);
            if (!TextUtils.isEmpty(godComments)) {
                parseGodComments(godComments);
            }
            if (!TextUtils.isEmpty(videoDetailStr)) {
                parseVideoDetail(videoDetailStr);
            }

            if (!TextUtils.isEmpty(subscription)) {
                parseSubscribe(subscription);
            }

            if (!TextUtils.isEmpty(dislikeWords)) {
                parseBlockWords(dislikeWords);
            }

            if (!TextUtils.isEmpty(topicList)) {
                parseTopicList(topicList);
            }
            mAuthorJson = jsonObject.optString(KEY_VIDEO_AUTHOR);
            // optString never returns null, so parseAuthor always runs; it returns early for "".
            if (mAuthorJson != null) {
                parseAuthor(mAuthorJson);
            }

            mToolbarStyle = jsonObject.optInt(KEY_TOOLBAR_STYLE);
            mShowDetailOptionButton = jsonObject.optInt(KEY_SHOW_DETAIL_OPTION_BUTTON, 1);
            mDisplayTime = jsonObject.optLong(KEY_DISPLAY_TIME);
            if (TimeFormatter.instance == null) {
                TimeFormatter.instance = new TimeFormatter(ArticleApplication.getInstance());
            }
            mDisplayTimeStr = TimeFormatter.instance.format(ArticleApplication.getInstance(), mDisplayTime);
            mFunctionDirectStr = jsonObject.optString(KEY_FUNCTION_DIRECT);
            // FunctionDirect is rebuilt from text only when none is set yet, so an existing object
            // stays even if the stored text differs.
            if (!TextUtils.isEmpty(mFunctionDirectStr) && mFunctionDirect == null) {
                mFunctionDirect = FunctionDirect.fromJson(mFunctionDirectStr);
            }
            // A missing list style becomes -1 and skips the view holder hook, which runs only for
            // a stored style.
            if (jsonObject.has(KEY_LIST_STYLE)) {
                mListStyle = jsonObject.optInt(KEY_LIST_STYLE);
                ModuleServiceDelegate.getInstance().handleArticleViewHolderAsyncAction(mListStyle, this);
            } else {
                mListStyle = -1;
            }
            if (jsonObject.has(KEY_FAVOR_LIST_STYLE)) {
                mFavorListStyle = jsonObject.optInt(KEY_FAVOR_LIST_STYLE);
            } else {
                mFavorListStyle = -1;
            }
            mGroupSource = jsonObject.optInt(KEY_ARTICE_GROUP_SOURCE);
            mMediaId = jsonObject.optLong(KEY_MEDIA_ID);
            // Read as booleans, matching how buildExtraData wrote them.
            mDeleted = jsonObject.optBoolean(KEY_DELETE);
            mPermissionStatus = jsonObject.optInt(KEY_PERMISSION_STATUS, -1);
            mDropped = jsonObject.optBoolean(KEY_DROPPED);

            mShareCount = jsonObject.optInt(KEY_SHARE_COUNT);
            mRepostCount = jsonObject.optInt(KEY_REPOST_COUNT);
            mRepostLevel = jsonObject.optInt(KEY_REPOST_LEVEL);
            mLiveVideoAvatarClickable = jsonObject.optBoolean(KEY_LIVE_VIDEO_AVATAR_CLICKABLE, false);
            mEnablePostPathAd = jsonObject.optBoolean(KEY_ENABLE_POST_PATCH_AD, true);
            displayViewCount = jsonObject.optString(KEY_DISPLAY_VIEW_COUNT_TEXT);
            displayCommentCount = jsonObject.optString(KEY_DISPLAY_COMMENT_COUNT_TEXT);

            JSONObject abemaPartner = jsonObject.optJSONObject(KEY_ABEMA_PARTNER);
            if(abemaPartner != null){
                pgcPartner = GsonProvider.getGson().fromJson(abemaPartner.toString(), PgcPartner.class);
            }

            JSONObject control = jsonObject.optJSONObject("action_control");
            // buildExtraData saves the control as an object; when present, Gson maps it onto
            // ActionControl and it replaces the current control.
            if(control != null){
                mActionControl = GsonProvider.getGson().fromJson(control.toString(), ActionControl.class);
            }

            shareImageUrl = jsonObject.optString(KEY_SHARE_IMAGE_URL);
            lastPublishTimeText = jsonObject.optString(KEY_PUBLISH_TIME_TEXT);
            JSONArray urlPreviewList = jsonObject.optJSONArray(KEY_URL_PREVIEW_LIST);
            // Any stored array, even an empty one, replaces the list, unlike extractFields, which
            // ignores an empty one.
            if (urlPreviewList != null) {
                mUrlPreviewModelList = GsonProvider.getGson().fromJson(urlPreviewList.toString(), new TypeToken<List<UrlPreviewModel>>() {}.getType());
            }

            JSONArray bottomItems = jsonObject.optJSONArray(KEY_BOTTOM_INFO_ITEMS);
            if(bottomItems!= null && bottomItems.length()>0){
                bottomInfoItems.clear();
                for (int idx=0;idx<bottomItems.length(); idx++){
                    bottomInfoItems.add(bottomItems.optString(idx));
                }
            }

            // Uses the application instance and the app locale, since the stored JSON carries no
            // context; root_item and root_forum were saved by buildExtraData.
            parseRepost(BaseApplication.getInstance(), jsonObject, AppCore.getInstance().getLocale());

            JSONArray bottomActions = jsonObject.optJSONArray(KEY_BOTTOM_ACTIONS);
            if(bottomActions!= null && bottomActions.length()>0){
                this.bottomActions.clear();
                for (int idx=0;idx<bottomActions.length(); idx++){
                    this.bottomActions.add(bottomActions.optString(idx));
                }
            }

            parseTransCodeRules(jsonObject);
            if(jsonObject.has("user_subscription")) {
                // getInt throws for a value that is not an int, and the catch below then ends the
                // restore here.
                mUserSubscription = jsonObject.getInt("user_subscription");
            }
            mRichContentStr = jsonObject.optString(KEY_RICH_CONTENT, "");
            if (!TextUtils.isEmpty(mRichContentStr)) {
                parseRichSpan(mRichContentStr);
            }

            mRichTitle = jsonObject.optString(KEY_RICH_TITLE, "");
            String displayTag = jsonObject.optString(KEY_DISPLAY_TAG, "");
            if(!TextUtils.isEmpty(displayTag)){
                this.displayTag = GsonProvider.getGson().fromJson(displayTag, DisplayTag.class);
            }


        } catch (JSONException e) {
            Logger.debug(TAG, "exception in parseExtraData : " + e.toString());
        }
    }

    private void parseTransCodeRules(JSONObject jsonObject) {
        // Builds, once per article, the object the native transcoder receives. It holds the author
        // avatar URL, title, publish time, image URLs, author name, the rule object wrapped in an
        // array as XPaths, and the base path of the article URL. The preload flag is read on every
        // call and falls back to mContentLoaded when its value is not a boolean. An empty rule
        // object clears the rules and builds nothing, so a later call can try again.
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has(KEY_PRELOAD_CLIENT_TRANSCODE)) {
            mIsPreloadedNativeTransCode = jsonObject.optBoolean(KEY_PRELOAD_CLIENT_TRANSCODE, mContentLoaded);
        }
        // Once the object is built, later calls leave the rules, URLs and XPaths alone.
        if (mArticleTransCode != null) {
            return;
        }

        if (jsonObject.has(KEY_ARTICLE_TRANSCODE_RULE)) {
            try {
                mArticleTransCodeRules = jsonObject.getJSONObject(KEY_ARTICLE_TRANSCODE_RULE);
                if (mArticleTransCodeRules.length() < 1) {
                    mArticleTransCodeRules = null;
                    return;
                }
                mArticleTransCode = new JSONObject();
                if (mAuthorAvatar != null) {
                    mArticleTransCode.put(KEY_VIDEO_AUTHOR_AVATAR, mAuthorAvatar.mImageInfoUrl);
                }
                mArticleTransCodeImageUrls = new JSONArray();
                if (mImageInfoList != null) {
                    for (ImageInfo imageInfo : mImageInfoList) {
                        mArticleTransCodeImageUrls.put(imageInfo.mImageInfoUrl);
                    }
                }
                mArticleTransCodeXpath = new JSONArray();
                mArticleTransCodeXpath.put(mArticleTransCodeRules);
                mArticleTransCode.put(KEY_VIDEO_TITLE, mTitle);
                mArticleTransCode.put("publish_time", mPublishTime);
                mArticleTransCode.put(KEY_IMAGE_URLS, mArticleTransCodeImageUrls);
                mArticleTransCode.put(KEY_VIDEO_AUTHOR, TextUtils.isEmpty(mAuthorName) ? "" : mAuthorName);
                mArticleTransCode.put(KEY_XPATHS, mArticleTransCodeXpath);
                mArticleTransCode.put(KEY_BASE_PATH, extractBasePath(mArticleUrl));
            } catch (Exception e) {
                Logger.warn(TAG, "parse app_transcode_rule exception: " + e);
            }
        }
    }

    public StatEvent getStatisticsModel() {
        return buildStatisticsModel((SpipeItem) this);
    }

    /** The ids that video events carry for this article (the statistics model). */
    public StatEvent toVideoEvent() {
        return getStatisticsModel();
    }

    /** Whether the article's detail ads are live: not while it is deleted or forbidden. */
    public boolean isAdActive() {
        return !isDeletedOrForbidden();
    }

    public static StatEvent buildStatisticsModel(SpipeItem item) {
        // Copies only the group id and item id, as strings, and the aggregation type; for example,
        // group 7 and item 0 give "7" and "0".
        ArticleStatisticEvent event = new ArticleStatisticEvent();
        event.mGroupId = String.valueOf(item.mGroupId);
        event.mItemId = String.valueOf(item.mItemId);
        event.mAggrType = item.mAggrType;
        return event;
    }

    public void buildExtraData() {
        // Packs the fields that parseExtraData reads back into one JSON string. org.json's put
        // removes a key when its value is null, so null strings are left out and read back as "".
        // mExtJson is replaced only after every put succeeds; on a JSONException the earlier
        // string stays.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_COMSCORE_TRACK_URL, comScoreTrackUrl);
            json.put("impression_timestamp", mImpressionTimestamp);
            json.put(RECOMMEND_REASON, mRecommendReason);
            json.put("user_like", mUserLike);
            json.put("like_count", mLikeCount);
            json.put("detail_type", mDetailType);
            json.put("smart_view_type", mSmartViewType);
            json.put(KEY_VIEW_COUNT, mViewCount);
            // The key contains spaces; parseExtraData reads it through the same constant.
            json.put(KEY_SHOW_VIEW_COUNT, showViewCount);
            json.put(KEY_ACTIVITY_LINK, mActivityLink);
            json.put(KEY_ACTIVITY_TEXT, mActivityText);
            json.put(KEY_RECOMMEND_COUNT, mRecommendCount);
            json.put(KEY_READ_COUNT, mReadCount);
            json.put(KEY_VIDEO_DETAIL_STR, mVideoDetailStr);
            json.put(KEY_GOD_COMMENT_STR, mGodCommentStr);
            json.put(KEY_SUBSCRIPTION, mSubscriptionStr);
            json.put(KEY_VIDEO_AUTHOR, mAuthorJson);
            json.put(KEY_DETAIL_ORIGINAL_DELAY, mDetailOriginalDelay);
            json.put(KEY_DETAIL_CONTENT_FOLD, mDetailContentFold);
            json.put(KEY_DETAIL_LOAD_URL_SILENCED, mDetailLoadUrlSilenced);
            json.put(KEY_DETAIL_LOAD_URL_SILENCED_URL, mDetailLoadUrlSilencedUrl);
            json.put(KEY_TOOLBAR_STYLE, mToolbarStyle);
            json.put(KEY_SHOW_DETAIL_OPTION_BUTTON, mShowDetailOptionButton);
            json.put(KEY_DISPLAY_TIME, mDisplayTime);
            json.put(KEY_LIST_STYLE, mListStyle);
            json.put(KEY_FAVOR_LIST_STYLE, mFavorListStyle);
            json.put(KEY_ARTICE_GROUP_SOURCE, mGroupSource);
            json.put(KEY_FUNCTION_DIRECT, mFunctionDirectStr);
            json.put(KEY_MEDIA_ID, mMediaId);
            json.put(KEY_DELETE, mDeleted);
            json.put(KEY_PERMISSION_STATUS, mPermissionStatus);
            json.put(KEY_DROPPED, mDropped);
            json.put(KEY_SHARE_COUNT, mShareCount);
            json.put(KEY_REPOST_COUNT, mRepostCount);
            json.put(KEY_REPOST_LEVEL, mRepostLevel);
            json.put(KEY_IMPR_ID, mImprId);
            json.put(KEY_ARTICLE_CLASS, mArticleClass);
            json.put(KEY_ARTICLE_SUB_CLASS, mArticleSubClass);
            json.put(KEY_ARTICLE_TRANSCODE_RULE, mArticleTransCodeRules);
            json.put(KEY_ROOT_ITEM, mRepostArticleJson);
            json.put(KEY_ROOT_FORUM, mRepostForumJson);
            json.put(KEY_PRELOAD_CLIENT_TRANSCODE, mIsPreloadedNativeTransCode);
            json.put(KEY_LOG_PB, mLogPb);
            json.put(KEY_LIVE_VIDEO_AVATAR_CLICKABLE, mLiveVideoAvatarClickable);
            json.put(KEY_BLOCK_WORDS, mBlockWordsStr);
            json.put(KEY_ENABLE_POST_PATCH_AD, mEnablePostPathAd);
            json.put(KEY_SHARE_IMAGE_URL, shareImageUrl);
            json.put("user_subscription", mUserSubscription);
            json.put(KEY_PUBLISH_TIME_TEXT, lastPublishTimeText);
            json.put(KEY_DISPLAY_VIEW_COUNT_TEXT, displayViewCount);
            json.put(KEY_DISPLAY_COMMENT_COUNT_TEXT, displayCommentCount);
            // JSONArray copies the list's entries at this moment, so later list changes do not
            // reach the stored text.
            json.put(KEY_BOTTOM_INFO_ITEMS, new JSONArray(bottomInfoItems));
            json.put(KEY_BOTTOM_ACTIONS, new JSONArray(bottomActions));


            if(pgcPartner != null){
                json.put(KEY_ABEMA_PARTNER, pgcPartner.toJson());
            }

            if(mActionControl != null){
                JSONObject controlData = new JSONObject();
                // The control is stored as an object with keys "1" (share) and "2" (repost)
                // holding booleans.
                controlData.put("1",mActionControl.isShareEnabled());
                controlData.put("2",mActionControl.isRepostEnabled());
                json.put("action_control", controlData);
            }
            if(mUrlPreviewModelList != null){
                // Gson serializes the preview list, which is then parsed into a JSONArray so it
                // nests as an array rather than as a string.
                json.put(KEY_URL_PREVIEW_LIST, new JSONArray(GsonProvider.getGson().toJson(mUrlPreviewModelList)));
            }
            json.put(KEY_RICH_CONTENT, mRichContentStr == null ? "" : mRichContentStr);
            json.put(KEY_RICH_TITLE, mRichTitle == null ? "" : mRichTitle);
            if (mTopicList != null) {
                JSONArray topicList = new JSONArray();
                for (BuzzTopic item : mTopicList) {
                    // Null topics are skipped, so the stored array can be shorter than the list.
                    if (item == null)
                        continue;
                    topicList.put(JsonUtils.toJsonObject(item));
                }
                json.put(KEY_TOPIC_LIST, topicList);
            }

            if (displayTag != null) {
                // Stored as Gson JSON text; parseExtraData reads it back as a string and parses it
                // with Gson.
                json.put(KEY_DISPLAY_TAG, GsonProvider.getGson().toJson(displayTag));
            }

            mExtJson = json.toString();
        } catch (JSONException e) {
            Logger.debug(TAG, "exception in appendExtraData : " + e.toString());
        }
    }

    private void setDetailTypeInternal(int detailType) {
        // Changes the detail type only together with mExtJson, so the stored JSON and the field
        // agree. An equal value returns at once. With no mExtJson, or when its JSON fails to
        // parse, the field is left unchanged.
        try {
            if (mDetailType == detailType) {
                return;
            }
            if (mExtJson == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(mExtJson);
            jsonObject.put("detail_type", detailType);
            mExtJson = jsonObject.toString();
            mDetailType = detailType;
        } catch (Exception e) {
            Logger.debug(TAG, "exception in setDetailType : " + e.toString());
        }
    }

    private void setSmartViewTypeInternal(int smartViewType) {
        // Follows the same rule for the smart view type: the field changes only when mExtJson
        // exists and can be rewritten.
        try {
            if (mSmartViewType == smartViewType) {
                return;
            }
            if (mExtJson == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(mExtJson);
            jsonObject.put("smart_view_type", smartViewType);
            mExtJson = jsonObject.toString();
            mSmartViewType = smartViewType;
        } catch (Exception e) {
            Logger.debug(TAG, "exception in setSmartViewType : " + e.toString());
        }
    }

    /**
     * Set from preload_client_transcode by parseTransCodeRules, and saved by buildExtraData under
     * the same key.
     */
    public boolean mIsPreloadedNativeTransCode = false;

    public boolean isPreloadedNativeTransCode() {
        return mIsPreloadedNativeTransCode;
    }

    public void setPreloadedNativeTransCode(boolean preloadedNativeTransCode) {
        mIsPreloadedNativeTransCode = preloadedNativeTransCode;
    }

    public void setArticleTypeFromSettings(boolean isPicSource) {
        // Switches the article to the smart view detail with the settings' smart view type; a
        // picture source keeps its own article type. Both setters take effect only when mExtJson
        // exists.
        if (!isPicSource) {
            mArticleType = DisplaySettings.getInstance().getSmartType();
        }
        setDetailTypeInternal(DETAIL_SMARTVIEW);
        setSmartViewTypeInternal(DisplaySettings.getInstance().getSmartViewType());
    }

    public boolean mIsImmersive = false;

    private void parseSubscribe(String subscribeStr) {
        // Any Gson failure, even a Throwable, is swallowed and leaves mSubscribeItem as it was.
        if (subscribeStr == null) {
            return;
        }
        try {
            mSubscribeItem = GsonProvider.getGson().fromJson(subscribeStr, SubscribeListItem.class);
        } catch (Throwable e) {

        }
    }

    private void parseGodComments(String godCommentsStr) {
        // Re-serializes the parsed array into mGodCommentStr and rebuilds the list in place. An
        // empty array keeps the old list, and a failure part-way leaves the entries parsed so far.
        if (godCommentsStr == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(godCommentsStr);
            mGodCommentStr = array.toString();
            if (array.length() > 0) {
                if (mGodCommentList == null) {
                    mGodCommentList = new ArrayList<>();
                }
                mGodCommentList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    CommentItem temp = new CommentItem();
                    temp.parseJson(obj);
                    mGodCommentList.add(temp);
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    private void parseBlockWords(String blockWordsStr) {
        // Follows the same rules for block words: an empty array keeps the old list, and a failure
        // leaves a partial one.
        if (blockWordsStr == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(blockWordsStr);
            mBlockWordsStr = array.toString();
            if (array.length() > 0) {
                if (mBlockWordsList == null) {
                    mBlockWordsList = new ArrayList<>();
                }
                mBlockWordsList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DislikeWord temp = new DislikeWord();
                    temp.parseJson(obj);
                    mBlockWordsList.add(temp);
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    private void parseTopicList(String topicList) {
        // Replaces mTopicList with Gson's result; on failure the error is reported and the old
        // list stays.
        try {
            Type type = new TypeToken<List<BuzzTopic>>() {}.getType();
            mTopicList = GsonProvider.getGson().fromJson(topicList, type);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
    }

    private void parseVideoDetail(String videoStr) {
        // On success both the model and its source text are replaced; on failure the old model
        // stays.
        if (videoStr == null) {
            return;
        }

        try {
            mVideo = VideoModel.fromJsonString(videoStr);
            mVideoDetailStr = videoStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAuthor(String authorStr) {
        // Reads the name, avatar, author id and verification text. An author without an avatar
        // keeps the earlier mAuthorAvatar, and a parse failure stops part-way with the fields set
        // so far.
        if (StringUtils.isEmpty(authorStr)) {
            return;
        }
        try {
            JSONObject authorObj = new JSONObject(authorStr);
            mAuthorName = authorObj.optString(KEY_VIDEO_AUTHOR_NAME);
            if (authorObj.has(KEY_VIDEO_AUTHOR_AVATAR)) {
                JSONObject avatarObj = authorObj.getJSONObject(KEY_VIDEO_AUTHOR_AVATAR);
                mAuthorAvatar = ImageInfo.fromJson(avatarObj, false);
            }
            mAuthorId = authorObj.optString("author_id");
            authorVerify  = authorObj.optString("user_auth_info");
            authorVerifyInfo = UserTypeUtils.parseVerifyInfo(authorVerify);
        } catch (Exception e) {
            // do nothing
        }
    }

    private void parseRichSpan(String richSpan) {
        // Malformed rich content is logged and leaves mRichSpan as it was.
        try {
            if (!TextUtils.isEmpty(richSpan)) {
                mRichSpan = GsonProvider.getGson().fromJson(richSpan, RichSpan.class);
            }
        } catch (JsonSyntaxException e) {
            Logger.warn(TAG, "", e);
        }
    }

    public void setImpressionTimestamp(long ts) {
        // Non-positive timestamps are ignored, so this method cannot clear an impression.
        if (ts <= 0) {
            return;
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "set impression : gid = " + mGroupId
                    + ", iid = " + mItemId + ", aggr_type = "
                    + mAggrType + ", title = " + mTitle + ", ts = " +
                    ts);
        }
        mImpressionTimestamp = ts;
    }

    public boolean hasBeenRead() {
        // Either timestamp counts, so an article that was only shown counts as read here, unlike
        // in getReadState.
        return mReadTimestamp > 0 || mImpressionTimestamp > 0;
    }

    public boolean isRebacked() {
        return mRebackFlag > 0;
    }

    public boolean hasVideo() {
        return mHasVideo;
    }

    public String getVideoId() {
        return mVideo.id;
    }

    public boolean isRepost() {
        return mHasRepost != 0;
    }

    /** Whether this article is a repost of another item (root_item or root_forum), as isRepost. */
    public boolean isRepostArticle() {
        return mHasRepost != 0;
    }

    public boolean isCommentClosed() {
        return mBanComment;
    }

    public String getRepostKey() {
        // For example, groupId 7 and itemId 9 give "r-g-7i-9"; the leading "r" is what
        // isRelatedImpressionKey tests.
        return PREFIX_RELATED_IMPRESSION_KEY + "-g-" + String.valueOf(mGroupId) + "i-" + String.valueOf(mItemId);
    }

    public static boolean isRelatedImpressionKey(String s) {
        // Only the prefix is checked, so any non-empty string starting with "r" matches.
        return !StringUtils.isEmpty(s) && s.startsWith(PREFIX_RELATED_IMPRESSION_KEY);
    }

    public boolean isSpecialDetailType() {
        return isSpecialDetail();
    }

    public boolean isLocalVideoDetail() {
        return mDetailType == DETAIL_LOCAL_VIDEO;
    }

    public boolean isStaticImageDetail() {
        return mDetailType == DETAIL_STATIC_IMAGE ;
    }

    public boolean isStaticImageOrQuoteDetail() {
        return isStaticImageDetail() || mDetailType == DETAIL_QUOTE ;
    }

    public boolean isVideoSpDetail() {
        // Reads the video type of the parsed model, matching types 4 and 8.
        return mVideo.videoType == 4
                || mVideo.videoType == 8;
    }


    public boolean isLocalRawVideoDetail() {
        // Requires both a local video detail (type 5) and video type 5.
        return isLocalVideoDetail() && mVideo.videoType == 5;
    }

    public boolean isOtherVideoType() {
        return mVideo.videoType == 6;
    }


    public boolean hasTopics() {
        if (mTopicList == null) {
            return false;
        }
        return !mTopicList.isEmpty();
    }

    public boolean canCancelFavorite() {
        return false;
    }

    public String getFirstImageUrl() {
        // Falls back from the first list image to the large image, then to the middle image. It
        // returns the "NO_IMAGE_URL" sentinel rather than null, and buildShareParams compares
        // against that sentinel.
        String imageUrl = null;
        if (this.mImageInfoList != null && this.mImageInfoList.size() != 0) {
            imageUrl = ImageInfo.getUrlFromImageInfo(this.mImageInfoList.get(0), false);
        } else if (this.mLargeImage != null && !TextUtils.isEmpty(ImageInfo.getUrlFromImageInfo(this.mLargeImage, false))) {
            imageUrl = ImageInfo.getUrlFromImageInfo(this.mLargeImage, false);
        } else if (this.mMiddleImage != null && !TextUtils.isEmpty(ImageInfo.getUrlFromImageInfo(this.mMiddleImage, false))) {
            imageUrl = ImageInfo.getUrlFromImageInfo(this.mMiddleImage, false);
        }
        return imageUrl == null ? "NO_IMAGE_URL" : imageUrl;
    }

    /** The large (cover) image's URL, else the first image's. */
    public String getCoverImageUrl() {
        // An empty or null large-image URL falls back to getFirstImageUrl.
        String url = mLargeImage == null ? null : ImageInfo.getUrlFromImageInfo(mLargeImage, false);
        return TextUtils.isEmpty(url) ? getFirstImageUrl() : url;
    }

    public boolean isItemLiked() {
        return mUserLike;
    }

    /**
     * Whether the item's digg state can still change, so the list pages follow it
     * (OpinionSelectionItem): not for a deleted or forbidden item. The pages name it either way.
     */
    public boolean supportsDigg() {
        return !isDeletedOrForbidden();
    }

    public boolean isOpinionEnabled() {
        return supportsDigg();
    }

    public String getShareImageUrl() {
        return isHeloData ? mShareImageUrls : getFirstImageUrl();
    }

    public ShareContent createShareContent() {
        return new ArticleShareContent(this);
    }

    public String getAuthorAvatarUrl() {
        // Prefers the image URL, then the avatar's uri, and returns "" rather than null when
        // neither exists.
        String avatar = ImageInfo.getUrlFromImageInfo(mAuthorAvatar, false);
        if(TextUtils.isEmpty(avatar)) {
            avatar = mAuthorAvatar == null ? null : mAuthorAvatar.mUri;
        }
        return avatar == null ? "" : avatar;
    }

    public IShareSummary buildShareSummary(Context context, int sourceId, int subSourceId, ActionParam actionParam, boolean addWaterMark) {
        // mWrapType decides the summary class. The profile branch reads actionParam.paraName, so
        // actionParam must be non-null there. Every branch then gets the same watermark flag,
        // share prefix, guide flag and image list.
        IShareSummary summary;
        if (mWrapType == TYPE_PROFILE) {
            summary = new ProfileShareSummary(context, sourceId, subSourceId, actionParam.paraName, this.mTitle, mShareUrl, this.mAuthorName, getAuthorAvatarUrl(), this.mAuthorBriefIntro,
                    this.mContent, this.createShareContent());
        } else if(mWrapType == TYPE_TOPIC_DETAIL) {
            summary = new TopicShareSummary(context, createShareContent(), sourceId, subSourceId, actionParam);
        } else {
            summary = new ShareSummary(context, this.createShareContent(), sourceId, subSourceId, actionParam, null, whatsAppShareToContactPhone);
        }
        summary.setAddWaterMark(addWaterMark);
        summary.setShareUrlPrefix(shareUrlPrefix);
        summary.setShareGuide(isShareGuide);
        summary.setImageList(getShareImageList());
        return summary;
    }

    private List<ImageInfo> getShareImageList() {
        // Returns the article's own list when it is non-empty. Otherwise it returns a new list
        // holding the large image, else the middle image, else nothing.
        if (!CollectionUtils.isEmpty(mImageInfoList)) {
            return mImageInfoList;
        } else {
            List<ImageInfo> imageInfoList = new ArrayList<>();
            ImageInfo temp = null;
            if (mLargeImage != null && !TextUtils.isEmpty(ImageInfo.getUrlFromImageInfo(mLargeImage, false))) {
                temp = mLargeImage;
            } else if (mMiddleImage != null && !TextUtils.isEmpty(ImageInfo.getUrlFromImageInfo(mMiddleImage, false))) {
                temp = mMiddleImage;
            }

            if (temp != null) {
                imageInfoList.add(temp);
            }

            return imageInfoList;
        }
    }

    /** The share channels offered for the article (as its share params allow), without the excluded channel names. */
    public static List<ActionData> getShareChannels(Article article, String[] excludedChannels) {
        // Builds the share params for the article and lets the provider filter its actions with
        // them.
        return ShareProvider.getInstance().getFilteredActions(buildShareParams(article, excludedChannels));
    }

    /** True when the article is laid out as a topic's top coverage card (list style 31). */
    public boolean isTopCoverage() {
        return mListStyle == LIST_STYLE_TOP_COVERAGE;
    }

    public static ShareProvider.ShareParams buildShareParams(Article article, String... actions) {
        // A null article gives params with special detail and images both false and a default
        // control. Otherwise a fresh ActionControl copies the article's share flag, and images
        // count as present when getFirstImageUrl is not the sentinel.
        if (article == null) {
            return new ShareProvider.ShareParams(false, false, new ActionControl(), actions);
        }
        ActionControl actionControl = new ActionControl();
        actionControl.setShareEnabled(article.mActionControl.isShareEnabled());
        // Repost stays off once the reposted item has been deleted.
        actionControl.setRepostEnabled(article.mRepostDeleted == 0 && article.mActionControl.isRepostEnabled());
        // Self media means the article's media id belongs to the current user.
        boolean isSelfMedia = ProfileEntryLauncher.isCurrentUser(article.mMediaId);
        return new ShareProvider.ShareParams(article.isSpecialDetail(),
                !TextUtils.isEmpty(article.getFirstImageUrl()) && !article.getFirstImageUrl().equals("NO_IMAGE_URL"),
                isSelfMedia, actionControl, actions);
    }

    @Deprecated
    public ListFields mListFields;

    /**
     * Holds the tip bits and the title and abstract highlight ranges in the flat start/end form
     * from parseHighlightRanges; a range is null when it is absent or rejected.
     */
    public static class ListFields {
        public int tip;
        public int[] highlightTitleRanges;
        public int[] highlightAbstractRanges;
    }

    public static class ArticleTag {
        @SerializedName("text")
        public String text;
        @SerializedName("style")
        public Integer style;


        public static ArticleTag fromJson(JSONObject jsonObject) {
            // A missing style becomes 0 and a missing text becomes "".
            ArticleTag articleTag = new ArticleTag();
            articleTag.text = jsonObject.optString("text");
            articleTag.style = jsonObject.optInt("style", 0);
            return articleTag;
        }
    }

    public static class FunctionDirect {
        @SerializedName("sub_title")
        public String subTitle;
        @SerializedName("button_text")
        public String buttonText;


        public static FunctionDirect fromJson(JSONObject jsonObject) {
            // Parses an object by hand, using "" for missing keys. The string overload maps the
            // same keys through the SerializedName annotations.
            FunctionDirect fd = new FunctionDirect();
            fd.subTitle = jsonObject.optString("sub_title");
            fd.buttonText = jsonObject.optString("button_text");
            return fd;
        }

        public static FunctionDirect fromJson(String jsonStr) {
            // Gson returns null for empty text, so callers check for empty text first, as
            // parseExtraData does.
            return GsonProvider.getGson().fromJson(jsonStr, FunctionDirect.class);
        }
    }

    public void setPermissionStatus(int status) {
        mPermissionStatus = status;
    }

    public boolean getDeleteFlag() {
        return mDeleted;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public boolean isDeletedOrForbidden() {
        // Set by the deleted flag or by permission status 403; isAdActive and supportsDigg return
        // its negation.
        return mDeleted || mPermissionStatus == PERMISSION_STATUS_403;
    }


}
