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
}
