package com.ss.android.framework.statistic.event;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;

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

    /** The user saved an item; where the button was (mViewSection). */
    public static class FavorEvent extends StatisticEvent {
        @SerializedName("view_section")
        public String mViewSection;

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

    /** The list of followed sources was opened. */
    public static class SubscribedPageEvent extends StatisticEvent {
        public SubscribedPageEvent() {
            super("subscribed_page");
        }
    }
}
