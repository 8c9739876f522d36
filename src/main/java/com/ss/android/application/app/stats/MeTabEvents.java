package com.ss.android.application.app.stats;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.CommonParams;
import com.ss.android.framework.statistic.event.PageEvents;

/**
 * The me tab's entry taps: each carries the tab's common params (view, view tab, detail source)
 * that the tab merges in before sending.
 */
public final class MeTabEvents {
    private MeTabEvents() {
    }

    /** The notifications entry was tapped: how, signed in or not (1/0), the badge count shown. */
    public static class NotificationEntryEvent extends CommonParams {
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

        /** The same entry as the notification stat, with the page's common params (none without a helper). */
        public PageEvents.NotificationEntryStat toEntryStat(EventParamHelper helper) {
            PageEvents.NotificationEntryStat stat = new PageEvents.NotificationEntryStat();
            stat.mEnterBy = mEnterBy;
            stat.mLoginStatus = mLoginStatus;
            stat.mNotifyEntranceBadgeCount = mNotifyEntranceBadgeCount;
            if (helper != null) {
                stat.combineMapV3(helper.getParams());
            }
            return stat;
        }
    }

    /** The feedback entry was tapped. */
    public static class FeedbackEntryEvent extends CommonParams {
        @Override
        public String getTagName() {
            return "enter_feedback";
        }
    }

    /** The settings entry was tapped. */
    public static class SettingsEntryEvent extends CommonParams {
        @Override
        public String getTagName() {
            return "enter_settings";
        }
    }

    /** The saved items entry was tapped. */
    public static class SavedEntryEvent extends CommonParams {
        @Override
        public String getTagName() {
            return "enter_saved";
        }
    }

    /** The downloads (dashboard) entry was tapped. */
    public static class DashboardEntryEvent extends CommonParams {
        @Override
        public String getTagName() {
            return "enter_dashboard";
        }
    }

    /** The follow entry was tapped. */
    public static class FollowEntryEvent extends CommonParams {
        @Override
        public String getTagName() {
            return "enter_follow";
        }
    }
}
