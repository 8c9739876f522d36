package com.ss.android.framework.statistic.event;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;

/**
 * App-level events: the push token upload and its failure.
 */
public final class AppEvents {
    private AppEvents() {
    }

    public static class GcmTokenSendEvent extends BaseStatisticEvent {
        @SerializedName("is_first_send")
        public boolean mIsFirstSend;
        @SerializedName("triggered_by")
        public String mTriggeredBy;
        @SerializedName("request")
        public String mRequest;

        @Override
        public String getTagName() {
            return "GCM Token Send";
        }

        /** The same event under the v3 name (lower case, underscores), with the helper's params. */
        public BaseStatisticEvent toV3(EventParamHelper helper) {
            final String tag = getTagName().toLowerCase().replace(' ', '_');
            BaseStatisticEvent v3 = new BaseStatisticEvent() {
                @Override
                public String getTagName() {
                    return tag;
                }
            };
            v3.combineJsonObjectV3(new Gson().toJson(this));
            if (helper != null) {
                v3.combineMapV3(helper.getParams());
            }
            return v3;
        }
    }

    public static class GcmTokenSendFailEvent extends GcmTokenSendEvent {
        @SerializedName("cause")
        public String mCause;
        @SerializedName("message")
        public String mMessage;

        @Override
        public String getTagName() {
            return "GCM Token Send Fail";
        }
    }

    /** The user opened the notifications: how (mEnterBy), signed in or not, the badge count shown. */
    public static class EnterNotificationEvent extends BaseStatisticEvent {
        @SerializedName("enter_by")
        public String mEnterBy;
        @SerializedName("login_status")
        public int mLoginStatus;
        @SerializedName("notify_entrance_badge_count")
        public String mNotifyEntranceBadgeCount;

        @Override
        public String getTagName() {
            return "enter_notification";
        }

        /** The same event in the form that carries the page's common params (none without a helper). */
        public EnterNotificationEvent toEvent(EventParamHelper helper) {
            EnterNotificationEvent event = new EnterNotificationEvent();
            event.mEnterBy = mEnterBy;
            event.mLoginStatus = mLoginStatus;
            event.mNotifyEntranceBadgeCount = mNotifyEntranceBadgeCount;
            if (helper != null) {
                event.combineMapV3(helper.getParams());
            }
            return event;
        }
    }

    /** The notifications opened from a message (an interaction's push): the message's impression id too. */
    public static class MessageEnterEvent extends EnterNotificationEvent {
        @SerializedName("impr_id")
        public String mImprId;

        /** The same event in the form that carries the page's common params (none without a helper). */
        public MessageEnterEvent toV3Event(EventParamHelper helper) {
            MessageEnterEvent event = new MessageEnterEvent();
            event.mEnterBy = mEnterBy;
            event.mLoginStatus = mLoginStatus;
            event.mNotifyEntranceBadgeCount = mNotifyEntranceBadgeCount;
            event.mImprId = mImprId;
            if (helper != null) {
                event.combineMapV3(helper.getParams());
            }
            return event;
        }
    }

    /**
     * An action on a comment or reply, sent with the params of the page's helper. The comment fields
     * stay out of the event when not set (events about other things share this base).
     */
    public static class BaseEvent extends StatisticEvent {
        @SerializedName("comment_id")
        public String mCommentId;
        /** 0 for a top-level comment, 1 for a reply. */
        @SerializedName("level")
        public Integer mLevel;
        /** "comment" or "comment_reply". */
        @SerializedName("comment_type")
        public String mCommentType;
        @SerializedName("is_crawled")
        public Integer isCrawled;
        @SerializedName("is_hot_comment")
        public Integer isHotComment;

        public BaseEvent() {
            super();
        }

        public BaseEvent(String tagName) {
            super(tagName);
        }

        public BaseEvent(EventParamHelper helper) {
            this(null, helper);
        }

        public BaseEvent(String tagName, EventParamHelper helper) {
            super(tagName);
            if (helper != null) {
                combineMapV3(EventParamUtils.getCommonParams(helper, null));
            }
        }
    }

    /** The list of who liked a comment was opened. */
    public static class DiggDetailEvent extends BaseEvent {
        public DiggDetailEvent(EventParamHelper helper) {
            super("digg_detail", helper);
        }
    }

    /** A tap on a comment's reply count. */
    public static class CommentCountEvent extends BaseEvent {
        public CommentCountEvent(EventParamHelper helper) {
            super("comment_count_click", helper);
        }
    }

    /** A reply to a comment was started, from the comment's menu (mFromMenu 1) or its reply button (0). */
    public static class ReplyEvent extends StatisticEvent {
        @SerializedName("from_menu")
        public int mFromMenu;

        public ReplyEvent(boolean fromMenu) {
            super("reply");
            mFromMenu = fromMenu ? 1 : 0;
        }
    }

    /** The detail of the item a comment belongs to was opened from the comment. */
    public static class ShowDetailEvent extends StatisticEvent {
        public ShowDetailEvent() {
            super("show_detail");
        }
    }

    /** The user saved an item; where the button was (mViewSection), and the item when the sender gives it. */
    public static class FavorEvent extends StatisticEvent {
        @SerializedName("view_section")
        public String mViewSection;
        @SerializedName("group_id")
        public String mGroupId;
        @SerializedName("item_id")
        public String mItemId;
        @SerializedName("aggr_type")
        public Integer mAggrType;

        public FavorEvent() {
            super("rt_favorite");
        }

        FavorEvent(String tagName) {
            super(tagName);
        }
    }

    public static class UnfavorEvent extends FavorEvent {
        public UnfavorEvent() {
            super("rt_unfavorite");
        }
    }

    public static class LikeEvent extends StatisticEvent {
        /** Where the like came from ("detail"...). */
        @SerializedName("like_by")
        public String likeBy;

        public LikeEvent() {
            super("rt_like");
        }
    }

    public static class UnlikeEvent extends StatisticEvent {
        public UnlikeEvent() {
            super("rt_unlike");
        }
    }

    /** The user opened a page, with the params of the page's helper. */
    public static class EnterPageEvent extends StatisticEvent {
        public EnterPageEvent(EventParamHelper helper) {
            super("enter_page");
            toV3(helper);
        }
    }

    /** How long a page was shown, in seconds. */
    public static class StayPageEvent extends StatisticEvent {
        @SerializedName("stay_time")
        public double mStayTime;

        public StayPageEvent() {
            super("stay_page");
        }
    }

    /** A follow of a source (mSubscribeSourceId): where the button was and where the user came from. */
    public static class SubscribeEvent extends StatisticEvent {
        @SerializedName("subscribe_source_id")
        public String mSubscribeSourceId;
        @SerializedName("position")
        public String mPosition;
        @SerializedName("source")
        public String mSource;

        public SubscribeEvent() {
            super("rt_follow");
        }

        SubscribeEvent(String tagName) {
            super(tagName);
        }
    }

    public static class UnsubscribeEvent extends SubscribeEvent {
        public UnsubscribeEvent() {
            super("rt_unfollow");
        }
    }

    /** A follow done from a share panel or a source list. */
    public static class FollowEvent extends SubscribeEvent {
        public FollowEvent() {
            super("follow");
        }
    }

    public static class UnfollowEvent extends SubscribeEvent {
        public UnfollowEvent() {
            super("unfollow");
        }
    }

    /** A tap on a follow button. */
    public static class FollowClickEvent extends SubscribeEvent {
        public FollowClickEvent() {
            super("follow_click");
        }
    }

    public static class UnfollowClickEvent extends SubscribeEvent {
        public UnfollowClickEvent() {
            super("unfollow_click");
        }
    }

    /** A tap on a source in the source list. */
    public static class SubscribeClickEvent extends SubscribeEvent {
        public SubscribeClickEvent() {
            super("subscribe_source_click");
        }
    }

    /** The user shared one of their own posts from their profile. */
    public static class MyPostShareEvent extends StatisticEvent {
        public MyPostShareEvent() {
            super("my_post_share");
        }
    }

    /** The list of followed sources was opened. */
    public static class SubscribedPageEvent extends StatisticEvent {
        public SubscribedPageEvent() {
            super("subscribed_page");
        }
    }

    /** The fields both share events carry: where the share was made and how it went. */
    public abstract static class BaseShareEventData extends StatisticEvent {
        @SerializedName("share_view")
        public String mShareView;
        @SerializedName("system_share_channel")
        public String mSystemShareChannel;
        @SerializedName("is_link")
        public int mIsLink;
        @SerializedName("is_silent")
        public int mIsSilent;
        @SerializedName("share_type")
        public String mShareType;
        @SerializedName("fake_group_real_share")
        public Integer mFakeGroupRealShare;
        @SerializedName("homepage_type")
        public String mHomePageType;
        @SerializedName("media_id")
        public String mMediaId;
        @SerializedName("user_id")
        public String mUserId;

        BaseShareEventData(String tagName) {
            super(tagName);
        }

        /** The same share reported from a user's home page. */
        public StatisticEvent toHomePageEvent(EventParamHelper helper) {
            return new StatisticEvent(getTagName() + "_homepage").combineEvent(this).toV3(helper);
        }

        /** The same share reported from a secondary page. */
        public StatisticEvent toSecondaryEvent(EventParamHelper helper) {
            return new StatisticEvent(getTagName() + "_secondary").combineEvent(this).toV3(helper);
        }
    }

    /** A share handed to a channel finished (mResultType). */
    public static class ShareEventData extends BaseShareEventData {
        @SerializedName("share_channel")
        public String mShareChannel;
        @SerializedName("result_type")
        public String mResultType;

        public ShareEventData() {
            super("share_result");
        }
    }

    /** An article was shared to a channel (mArticleShareType). */
    public static class ArticleShareEventData extends BaseShareEventData {
        @SerializedName("article_share_type")
        public String mArticleShareType;
        @SerializedName("side_banner")
        public Integer mSideBanner;

        public ArticleShareEventData() {
            super("share_article");
        }
    }

    /** An action on an item (its group, item and aggregation type) from a part of the screen. */
    public static class ItemActionEvent extends StatisticEvent {
        @SerializedName("group_id")
        public String mGroupId;
        @SerializedName("item_id")
        public String mItemId;
        @SerializedName("aggr_type")
        public int mAggreType;
        @SerializedName("view_section")
        public String mViewSection;

        ItemActionEvent(String tagName) {
            super(tagName);
        }
    }

    public static class ReportClickEvent extends ItemActionEvent {
        public ReportClickEvent() {
            super("report_click");
        }
    }

    public static class CopyLinkEvent extends ItemActionEvent {
        public CopyLinkEvent() {
            super("copy_link");
        }
    }

    /** Whether the user let the app share through an account (1) or not (0). */
    public static class AuthPermissionEvent extends StatisticEvent {
        @SerializedName("is_auth_permission")
        public int mIsAuthPermission;

        public AuthPermissionEvent() {
            super("auth_permission");
        }
    }

    /** How a feed request ended, how long it took and when it ran after launch. */
    public static class FeedQueryResult extends StatisticEvent {
        @SerializedName("result")
        public String mResult;
        @SerializedName("failure_cause")
        public String mFailureCause;
        @SerializedName("time_cost")
        public long mTimeCost;
        @SerializedName("start_elapsed_time")
        public long mStartElapsedTime;
        @SerializedName("response_elapsed_time")
        public long mResponseElapsedTime;

        public FeedQueryResult() {
            super("feed_query_result");
        }
    }

}
