package com.ss.android.framework.statistic.event;

import com.google.gson.annotations.SerializedName;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * Page events the screens report.
 */
public final class PageEvents {
    private PageEvents() {
    }

    /** A position param's value: its first part and the section joined with "_" (favor + feed_more: favor_feed_more). */
    public static String joinPosition(String first, String section) {
        if (android.text.TextUtils.isEmpty(section)) {
            return first;
        }
        if (android.text.TextUtils.isEmpty(first)) {
            return section;
        }
        return first + "_" + section;
    }

    /** Copies the helper's value of key into map, when the helper has one. */
    public static void putParam(EventParamHelper helper, java.util.Map<String, Object> map, String key) {
        Object value = helper.get(key);
        if (value != null) {
            map.put(key, value);
        }
    }

    /** Where a share was started from: the position reported with its events. */
    public static final class ActionParams {
        public static final ActionParam DEFAULT = new ActionParam("default", 0);
        public static final ActionParam COMMENT = new ActionParam("comment", 0);
        public static final ActionParam ITEM_ACTION = new ActionParam("item_action", 0);
        public static final ActionParam POP_TYPE_2 = new ActionParam("pop_type_2", 0);
        public static final ActionParam POP_TYPE_8 = new ActionParam("pop_type_8", 0);
        public static final ActionParam POP_TYPE_9 = new ActionParam("pop_type_9", 0);

        private ActionParams() {
        }
    }

    /** Where the more-action panel was opened from: the position reported with its events. */
    public static final class ActionPositions {
        public static final ActionParam VIDEO_SHARE = new ActionParam("video_share", 0);
        public static final ActionParam FULLSCREEN_SETTING = new ActionParam("fullscreen_setting", 0);
        public static final ActionParam FEED_MORE = new ActionParam("feed_more", 0);
        public static final ActionParam FEED_MORE_TEXT_MODE = new ActionParam("feed_more_text_mode", 0);
        public static final ActionParam VIDEO_ACTION = new ActionParam("video_action", 0);
        public static final ActionParam ITEM_MORE = new ActionParam("item_more", 0);

        private ActionPositions() {
        }
    }

    /** The more button of a card in a feed, as the source of the more panel: the feed's more position. */
    public static final class MoreClick {
        public static final ActionParam SOURCE = ActionPositions.FEED_MORE;

        private MoreClick() {
        }
    }

    /** The share button of a card in a feed, as the source of a share (FeedListContext's source params). */
    public static final class ShareSource {
        public static final ActionParam INSTANCE = new ActionParam("feed_share", 0);

        private ShareSource() {
        }
    }

    /** Where a share was started from (a web page, an invite bar, a large image, a feed's video or article card). */
    public static final class SharePosition {
        public static final ActionParam WEBVIEW = new ActionParam("webview", 0);
        public static final ActionParam INVITE_BAR = new ActionParam("invite_bar", 0);
        public static final ActionParam LARGE_IMAGE = new ActionParam("large_image", 0);
        public static final ActionParam VIDEO = new ActionParam("video", 0);
        public static final ActionParam ARTICLE = new ActionParam("article", 0);

        private SharePosition() {
        }
    }

    /** How a tab page was entered: the enter_type values its events carry (HomeFragment's codes give the same). */
    public static final class EnterType {
        private static final java.util.List<String> VALUES = java.util.Arrays.asList("swipe", "click",
                "navigation", "launch", "resume", "select_tab", "back_key_pressed", "account_changed",
                "title_bar_loc_btn", "read_more_btn");

        private EnterType() {
        }

        /** The enter_type value of a name ("Select Tab" gives select_tab), or null for a name that is none. */
        public static String mapEnterType(String name) {
            if (name == null) {
                return null;
            }
            String value = name.trim().toLowerCase(java.util.Locale.US).replace(' ', '_');
            return VALUES.contains(value) ? value : null;
        }
    }

    /** Where a share was started from on a profile page (a post's share in the profile's lists). */
    public static final class ProfileActions {
        public static final ActionParam SHARE = new ActionParam("profile_share", 0);

        private ProfileActions() {
        }
    }

    /** An article's detail answered 403 (no permission): the group and which detail api asked. */
    public static final class ArticleForbidden {
        private ArticleForbidden() {
        }

        public static void report(boolean isNewApi, long groupId) {
            java.util.Map<String, Object> params = new java.util.HashMap<>();
            params.put("is_new_api", isNewApi ? 1 : 0);
            params.put("group_id", groupId);
            StatisticManager.sendEvent(new StatisticEvent("article_forbidden").combineMap(params));
        }
    }

    /** A feed card's action button, by the card's type or its action bar: the position reported with the action. */
    public static final class FeedActions {
        public static final ActionParam CELL_TYPE_2 = new ActionParam("cell_type_2", 0);
        public static final ActionParam CELL_TYPE_8 = new ActionParam("cell_type_8", 0);
        public static final ActionParam CELL_TYPE_9 = new ActionParam("cell_type_9", 0);
        public static final ActionParam ACTION_BAR = new ActionParam("action_bar", 0);
        public static final ActionParam ACTION_BAR_MODE_6 = new ActionParam("action_bar_mode_6", 0);

        private FeedActions() {
        }
    }

    /** The share of an article opened from a card's share action (on a detail page or elsewhere). */
    public static final DetailActions detailActions = new DetailActions();

    public static final class DetailActions {
        public final ActionParam shareParam = new ActionParam("detail_share", 0);

        private DetailActions() {
        }
    }

    /** The view sections events report an action from, by feature. */
    public static final class ViewSections {
        private ViewSections() {
        }

        /** A dislike made where no dislike_position was set. */
        public static final class Dislike {
            public static final String DEFAULT = "default";

            private Dislike() {
            }
        }
    }

    /** The like icon and button of a detail page's navigation bar (as NavBarSections' share ones). */
    public static final class NavBarLike {
        public static final ActionParam LIKE_ICON = new ActionParam("navigation_bar_like_icon", 0);
        public static final ActionParam LIKE_BUTTON = new ActionParam("navigation_bar_like_button", 0);

        private NavBarLike() {
        }
    }

    /** The feedback page was opened from a page (by its name) about an article. */
    public static final class Feedback {
        private Feedback() {
        }

        public static void reportEnter(String page, long groupId) {
            java.util.Map<String, Object> params = new java.util.HashMap<>();
            params.put("page", page);
            params.put("group_id", groupId);
            StatisticManager.sendEvent(new StatisticEvent("enter_feedback").combineMap(params));
        }
    }

    /** The share icons of the fullscreen video's action row: the position reported with their shares. */
    public static final class VideoFullscreen {
        public static final ActionParam SHARE_POSITION = new ActionParam("fullscreen_share", 0);

        private VideoFullscreen() {
        }
    }

    /** The more-action panel was opened on a page for a group. */
    public static final class MoreActionStat {
        private MoreActionStat() {
        }

        public static void record(String page, long groupId) {
            java.util.Map<String, Object> params = new java.util.HashMap<>();
            params.put("page", page);
            params.put("group_id", groupId);
            StatisticManager.sendEvent(new StatisticEvent("more_action_show").combineMap(params));
        }
    }

    /** The list of a video's bitrates (resolutions) was shown: how many it offered. */
    public static class BitrateListShow extends BaseStatisticEvent {
        @SerializedName("bitrate_num")
        public int mBitrateNum;

        @Override
        public String getTagName() {
            return "bitrate_list_show";
        }
    }

    /** The user chose a bitrate from the list: how many it offered and the definition chosen ("720P"). */
    public static class BitrateSwitch extends BaseStatisticEvent {
        @SerializedName("bitrate_num")
        public int mBitrateNum;
        @SerializedName("definition")
        public String mDefinition;

        @Override
        public String getTagName() {
            return "bitrate_switch";
        }
    }

    /** How many times a video's bitrate was switched by hand and automatically. */
    public static class BitrateSwitchCount extends BaseStatisticEvent {
        @SerializedName("manual_count")
        public int mManualCount;
        @SerializedName("auto_count")
        public int mAutoCount;

        @Override
        public String getTagName() {
            return "bitrate_switch_count";
        }
    }

    /** A video's definition was set: its bitrate, the definition ("720P") and how (start, manual, degrade). */
    public static class DefinitionChange extends BaseStatisticEvent {
        @SerializedName("bitrate_num")
        public int mBitrateNum;
        @SerializedName("definition")
        public String mDefinition;
        @SerializedName("definition_action")
        public String mDefinitionAction;

        @Override
        public String getTagName() {
            return "definition_change";
        }
    }

    /** A tap on the profile edit page (save, back...): which fields were changed (1/0), where it was opened from. */
    public static class ProfileModifyClick extends BaseStatisticEvent {
        @SerializedName("is_change_avatar")
        public int isChangeAvatar;
        @SerializedName("is_change_name")
        public int isChangeName;
        @SerializedName("click_by")
        public String clickby;
        @SerializedName("position")
        public String position;

        @Override
        public String getTagName() {
            return "profile_modify_click";
        }
    }

    /** A search started: the query, how it was started (history, suggestion, article_tag...) and the tab. */
    public static class SearchStartEvent extends BaseStatisticEvent {
        @SerializedName("query")
        public String mSearchQuery;
        @SerializedName("search_from")
        public String mSearchFrom;
        @SerializedName("view_tab")
        public String mViewTab;

        @Override
        public String getTagName() {
            return "search_start";
        }
    }

    /** A word of the search history was deleted. */
    public static class SearchHistoryDeleteEvent extends BaseStatisticEvent {
        @SerializedName("word_content")
        public String mWordContent;

        @Override
        public String getTagName() {
            return "search_history_delete";
        }
    }

    /** The choice made in the dialog that clears the search history ("clear" or "cancel"). */
    public static class SearchHistoryClearEvent extends BaseStatisticEvent {
        @SerializedName("choose")
        public String mChoose;

        @Override
        public String getTagName() {
            return "search_history_clear";
        }
    }

    /** The search suggestions shown for a typed query: how many, and the words joined with commas. */
    public static class SearchSugShowEvent extends BaseStatisticEvent {
        @SerializedName("raw_query")
        public String mRawQuery;
        @SerializedName("word_cnt")
        public int mWordCnt;
        @SerializedName("word_list")
        public String mWordList;

        @Override
        public String getTagName() {
            return "search_sug_show";
        }
    }

    /** A tap on a search suggestion: its rank (from 1), the typed query, how many were listed, the word. */
    public static class SearchSuggestionClickEvent extends BaseStatisticEvent {
        @SerializedName("rank")
        public int mRank;
        @SerializedName("raw_query")
        public String mRawQuery;
        @SerializedName("word_cnt")
        public int mWordCnt;
        @SerializedName("word_content")
        public String mWordContent;

        @Override
        public String getTagName() {
            return "search_sug_click";
        }
    }

    /** A gallery was left: how far it was read (percent), its pages and the pages read. */
    public static class GalleryReadEvent extends BaseStatisticEvent {
        @SerializedName("pct")
        public int mPct;
        @SerializedName("page_count")
        public int mPageCount;
        @SerializedName("read_count")
        public int mReadCount;

        @Override
        public String getTagName() {
            return "gallery_read";
        }
    }

    /** A tap on the search tab: the channel shown and the hot word it offered (mHasWord 1) or none (0). */
    public static class SearchTabClickEvent extends BaseStatisticEvent {
        @SerializedName("category_name")
        public String mCategoryName;
        @SerializedName("view_tab")
        public String mViewTab;
        @SerializedName("has_word")
        public int mHasWord;
        @SerializedName("word_content")
        public String mWordContent;

        @Override
        public String getTagName() {
            return "search_tab_click";
        }
    }

    /** A tap on an item of the inbox search: its type, count and module rank, the query and where the search started. */
    public static class InboxSearchClickEvent extends BaseStatisticEvent {
        @SerializedName("item_type")
        public String mItemType;
        @SerializedName("item_num")
        public int mItemNum;
        @SerializedName("module_rank")
        public int mModuleRank;
        @SerializedName("query")
        public String mQuery;
        @SerializedName("search_source")
        public String mSearchSource;

        @Override
        public String getTagName() {
            return "inbox_search_click";
        }
    }

    /** A tap on a hot search word: the word, its type and rank. */
    public static class HotWordClickEvent extends BaseStatisticEvent {
        @SerializedName("query")
        public String mQuery;
        @SerializedName("search_id")
        public String mSearchId;
        @SerializedName("rank")
        public int mRank;
        @SerializedName("search_source")
        public String mSearchSource;
        @SerializedName("word_content")
        public String mWordContent;
        @SerializedName("word_type")
        public String mWordType;

        @Override
        public String getTagName() {
            return "hot_word_click";
        }
    }

    /** A tap on a link into a partner's page: how and where, whose page, and the user it leads to. */
    public static class AbemaClickEvent extends BaseStatisticEvent {
        @SerializedName("click_by")
        public String mClickBy;
        @SerializedName("position")
        public String mPosition;
        @SerializedName("owner")
        public String mOwner;
        @SerializedName("to_user_id")
        public long mToUserID;

        @Override
        public String getTagName() {
            return "abema_click";
        }
    }

    /** A tap that opens a user's profile: how and where, whose page, and the user it leads to. */
    public static class ProfileClickEvent extends BaseStatisticEvent {
        @SerializedName("click_by")
        public String mClickBy;
        @SerializedName("position")
        public String mPosition;
        @SerializedName("owner")
        public String mOwner;
        @SerializedName("to_user_id")
        public long mToUserID;

        @Override
        public String getTagName() {
            return "profile_click";
        }
    }

    /** A profile page entered: the user's own (me) or another's (other), and whose. */
    public static class ProfileEnterEvent extends BaseStatisticEvent {
        @SerializedName("owner")
        public String mOwner;
        @SerializedName("to_user_id")
        public long mToUserID;

        @Override
        public String getTagName() {
            return "profile_enter";
        }
    }

    /** A profile's top tab (post, notification) entered, and how. */
    public static class ProfileTabClickEvent extends BaseStatisticEvent {
        @SerializedName("enter_method")
        public String enter_method;
        @SerializedName("tab_name")
        public String tab_name;

        @Override
        public String getTagName() {
            return "enter_profile_tab";
        }
    }

    /** A tap on a profile's verified link: how, whose profile (me/others), the user and its verified type. */
    public static class VerifyLinkClick extends BaseStatisticEvent {
        @SerializedName("click_by")
        public String click_by;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("vip_type")
        public int vip_type;
        @SerializedName("owner")
        public String owner;

        @Override
        public String getTagName() {
            return "verify_link_click";
        }
    }

    /** The history entry of the me tab was opened, and from where. */
    public static class HistoryEntryEvent extends BaseStatisticEvent {
        @SerializedName("enter_by")
        public String enter_by;

        @Override
        public String getTagName() {
            return "enter_history";
        }
    }

    /** The liked entry of the me tab was opened, and from where. */
    public static class LikedEntryEvent extends BaseStatisticEvent {
        @SerializedName("enter_by")
        public String enter_by;

        @Override
        public String getTagName() {
            return "enter_liked";
        }
    }

    /** The collection entry of the me tab was opened. */
    public static class CollectionEntryEvent extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "enter_collection";
        }
    }

    /** The mine entry of the me tab was opened. */
    public static class MineEntryEvent extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "enter_mine";
        }
    }

    /** The downloads entry of the me tab was opened. */
    public static class DownloadStatEvent extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "enter_download";
        }
    }

    /** The notifications opened from the me tab, in the form that carries the page's params. */
    public static class NotificationEntryStat extends AppEvents.EnterNotificationEvent {
    }

    /** A feed request failed: where, the channel, the app in front or not, the error, launches, refresh kind, from cache or not. */
    public static class FeedErrorEvent extends BaseStatisticEvent {
        @SerializedName("position")
        public String position;
        @SerializedName("category")
        public String category;
        @SerializedName("is_active")
        public boolean isActive;
        @SerializedName("extra_log")
        public String extraLog;
        @SerializedName("launch_times")
        public int launchTimes;
        @SerializedName("refresh_type")
        public String refreshType;
        @SerializedName("is_from_local")
        public boolean isFromLocal;

        @Override
        public String getTagName() {
            return "feed_error";
        }
    }

    /** A detail answer for another article than asked: the ids asked and answered, and the api. */
    public static class GroupIdMismatchEvent extends BaseStatisticEvent {
        @SerializedName("request_api")
        public int mRequestApi;
        @SerializedName("request_gid")
        public String mRequestGid;
        @SerializedName("response_gid")
        public String mResponseGid;

        @Override
        public String getTagName() {
            return "group_id_mismatch";
        }
    }

    /** A feed refresh or load more ended: how long until the answer and until drawn (ms), how, and the list. */
    public static class FeedRefreshEvent extends BaseStatisticEvent {
        @SerializedName("duration")
        public long mDuration;
        @SerializedName("total_duration")
        public long mTotalDuration;
        @SerializedName("result")
        public String mResult;
        @SerializedName("refresh_category")
        public String mRefreshCategory;
        @SerializedName("failure_type")
        public String mFailureType;
        @SerializedName("category_name")
        public String mCategoryName;
        @SerializedName("category_parameter")
        public String mCategoryParameter;
        @SerializedName("is_empty")
        public int mIsEmpty;

        @Override
        public String getTagName() {
            return "feed_refresh";
        }

        /** When a refresh started, was answered and was drawn (ms), and its kind (refresh, load_more). */
        public static class Timing {
            public long startTime;
            public long responseTime;
            public long renderTime;
            public String refreshCategory;
        }
    }

    /** A feed's scrolling frame rate (at most 60), and the same as a whole number. */
    public static class FpsEvent extends BaseStatisticEvent {
        @SerializedName("fps")
        public double mFps;
        @SerializedName("fps_int")
        public int mFpsInt;

        @Override
        public String getTagName() {
            return "feed_fps";
        }
    }

    /** A card's share strip shown over a video: where, whether share icons were exposed (1/0), and which kind. */
    public static class ShareExposeEvent extends BaseStatisticEvent {
        @SerializedName("position")
        public String mPosition;
        @SerializedName("exposed")
        public int mExposed;
        @SerializedName("exposed_type")
        public int mExposedType;

        @Override
        public String getTagName() {
            return "share_expose";
        }
    }

    /** A tap on the status of one's own withdrawn post: rejected or deleted, and the reason's code. */
    public static class WithdrawnEvent extends BaseStatisticEvent {
        @SerializedName("withdrawn_type")
        public String mWithdrawnType;
        @SerializedName("withdrawn_reason")
        public int mWithdrawnReason;

        @Override
        public String getTagName() {
            return "withdrawn_click";
        }
    }

    /** A reason given for disliking an article: the word chosen, when it was one (sub_reason). */
    public static class DislikeReasonEvent extends BaseStatisticEvent {
        @SerializedName("sub_reason")
        public String sub_reason;

        @Override
        public String getTagName() {
            return "dislike_reason";
        }
    }

    /** A themed page (a discovery channel) was entered: its theme (title). */
    public static class EnterPageEvent extends BaseStatisticEvent {
        @SerializedName("theme")
        public String mTheme;

        @Override
        public String getTagName() {
            return "enter_page";
        }
    }

    /** A comment's detail page shown: the comment and whether it was crawled (1/0), with the page helper's params. */
    public static class CommentStatEvent extends BaseStatisticEvent {
        @SerializedName("by_comment_id")
        public long mByCommentId;
        @SerializedName("is_crawled")
        public int isCrawled;

        public CommentStatEvent(EventParamHelper helper) {
            if (helper != null) {
                combineMapV3(helper.getParams());
            }
        }

        @Override
        public String getTagName() {
            return "comment_show";
        }
    }

    /** How long a comment's detail page stayed shown (ms, -1 when unknown), with the page helper's params. */
    public static class StayDurationEvent extends BaseStatisticEvent {
        @SerializedName("by_comment_id")
        public long mByCommentId;
        @SerializedName("duration")
        public long mDuration;

        public StayDurationEvent(EventParamHelper helper) {
            if (helper != null) {
                combineMapV3(helper.getParams());
            }
        }

        @Override
        public String getTagName() {
            return "comment_stay";
        }
    }

    /** A tap on a sign-in platform button. */
    public static class LoginClickEvent extends BaseStatisticEvent {
        @SerializedName("login_type")
        public String mLoginType;
        @SerializedName("login_from")
        public String mLoginFrom;

        public LoginClickEvent(EventParamHelper helper) {
            combineMapV3(helper.getParams());
        }

        @Override
        public String getTagName() {
            return "login_click";
        }
    }

    /** The sign-in buttons shown for an article action. */
    public static class ArticleClickEvent extends BaseStatisticEvent {
        @SerializedName("login_from")
        public String mLoginFrom;
        @SerializedName("group_id")
        public String mGroupId;
        @SerializedName("item_id")
        public String mItemId;
        @SerializedName("category_name")
        public String mCategoryName;
        @SerializedName("article_class")
        public String mArticleClass;
        @SerializedName("article_sub_class")
        public String mArticleSubClass;

        public ArticleClickEvent(EventParamHelper helper) {
            combineMapV3(helper.getParams());
        }

        @Override
        public String getTagName() {
            return "login_show";
        }
    }

    public static class PageView extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "page_view";
        }
    }

    public static class PageLeave extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "page_leave";
        }
    }

    /** A screenshot taken while a page of the app was shown. */
    public static class ScreenshotEvent extends BaseStatisticEvent {
        @SerializedName("page")
        public String mSimpleClassName;

        @Override
        public String getTagName() {
            return "screenshot";
        }
    }

    /** A dialog (alert) shown, by its id; mDuration is how long it stayed, when known. */
    public static class AlertShowEvent extends BaseStatisticEvent {
        @SerializedName("alert_id")
        public String mAlertId;
        @SerializedName("duration")
        public long mDuration;

        @Override
        public String getTagName() {
            return "alert_show";
        }
    }

    /** The user's answer to a dialog (alert). */
    public static class AlertClick extends BaseStatisticEvent {
        @SerializedName("alert_id")
        public String mAlertId;
        @SerializedName("choose")
        public String choose;

        @Override
        public String getTagName() {
            return "alert_click";
        }
    }

    /** The stories floating window closed: position tells how (floating_layer, tab, no_action). */
    public static class StoriesGuideClickEvent extends BaseStatisticEvent {
        @SerializedName("position")
        public String position;

        @Override
        public String getTagName() {
            return "stories_guide_click";
        }
    }

    /** The stories floating window shown. */
    public static class StoriesGuideShowEvent extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "stories_guide_show";
        }
    }

    /** The red dot shown on the stories tab. */
    public static class StoriesRedDotShowEvent extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "stories_red_dot_show";
        }
    }

    /** A tap on the tip over the notification or me tab. */
    public static class NotiTabTipClickEvent extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "noti_tab_tip_click";
        }
    }

    /** The tip over the notification or me tab shown; alert_type tells an income tip. */
    public static class NotiTabTipShowEvent extends BaseStatisticEvent {
        @SerializedName("alert_type")
        public String alert_type;

        @Override
        public String getTagName() {
            return "noti_tab_tip_show";
        }
    }
    /** A double tap on a feed cell. */
    public static class DoubleClickEvent extends BaseStatisticEvent {
        @Override
        public String getTagName() {
            return "double_click";
        }
    }

    /** A tap on a channel's entry (a partner channel card in the feed): where, by what, and whose. */
    public static class ChannelClickEvent extends BaseStatisticEvent {
        @SerializedName("click_by")
        public String mClickBy;
        @SerializedName("position")
        public String mPosition;
        @SerializedName("owner")
        public String mOwner;
        @SerializedName("to_user_id")
        public long mToUserID;

        @Override
        public String getTagName() {
            return "channel_click";
        }
    }

    /** A tap on a profile's tab: on one's own homepage or on another user's. */
    public static class ProfileTab extends BaseStatisticEvent {
        @SerializedName("tag_position")
        public String mTagPosition;

        @Override
        public String getTagName() {
            return "profile_tab_click";
        }
    }

    /** A post shared again (a comment posted with the repost box checked). */
    public static class RepostEvent extends BaseStatisticEvent {
        @SerializedName("repost_type")
        public String repostType;

        @Override
        public String getTagName() {
            return "repost";
        }
    }

    /** A feed list's refresh in the current log form; mRefreshType is "loadmore" when more items were loaded. */
    public static class StreamRefreshEvent extends StatisticEvent {
        @SerializedName("refresh_type")
        public String mRefreshType;

        public StreamRefreshEvent() {
            super("category_refresh");
        }
    }

    /** More items were loaded at the end of a list. */
    public static class LoadMoreEvent extends StatisticEvent {
        public LoadMoreEvent() {
            super("load_more");
        }
    }

    /** How many items a list's batch delete removed, and from which list. */
    public static class DeleteCountEvent extends StatisticEvent {
        @SerializedName("count")
        public int count;
        @SerializedName("position")
        public String position;

        public DeleteCountEvent() {
            super("delete_count");
        }
    }

    /** A list page showed empty. */
    public static class EmptyPageEvent extends StatisticEvent {
        @SerializedName("position")
        public String position;

        public EmptyPageEvent() {
            super("empty_page_show");
        }
    }

    /** The confirm dialog for clearing a list showed. */
    public static class ClearAlertEvent extends StatisticEvent {
        @SerializedName("alert_id")
        public String mAlertId;

        public ClearAlertEvent() {
            super("alert_show");
        }
    }

    /** The choice made in the clearing confirm dialog. */
    public static class ClearChoiceEvent extends StatisticEvent {
        @SerializedName("alert_id")
        public String mAlertId;
        @SerializedName("choose")
        public String choose;

        public ClearChoiceEvent() {
            super("alert_click");
        }
    }

    /** The history page showed. */
    public static class HistoryPageEvent extends StatisticEvent {

        public HistoryPageEvent() {
            super("history_page_show");
        }
    }

    /** A download was started from a list, and on which network. */
    public static class DownloadClickEvent extends StatisticEvent {
        @SerializedName("click_by")
        public String mClickBy;
        @SerializedName("network")
        public String mNetwork;

        public DownloadClickEvent() {
            super("download_click");
        }
    }

    /** A saved/liked list page showed. */
    public static class FavoritePageListEvent extends StatisticEvent {
        @SerializedName("position")
        public String position;

        public FavoritePageListEvent() {
            super("page_list_show");
        }
    }

    /** The gender dialog of the settings: where it opened and the choice made. */
    public static class GenderEvent extends StatisticEvent {
        /** The names reported for the dialog's choices, in the order of R.array.gender_array. */
        public static final java.util.List<String> genderNames = java.util.Arrays.asList("male", "female", "other");
        @SerializedName("from")
        public String setFrom;
        @SerializedName("switch_to")
        public String mSwitchTo;

        public GenderEvent() {
            super("gender_select");
        }
    }

    /** The notification settings page was opened from the settings. */
    public static class NotificationEvent extends StatisticEvent {
        public NotificationEvent() {
            super("notification_setting_click");
        }
    }

    /** The account management page was opened from the settings. */
    public static class ManageAccountEvent extends StatisticEvent {
        public ManageAccountEvent() {
            super("manage_account_click");
        }
    }
}
