package com.ss.android.application.app.mainpage.banner.stats;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;

/** Statistic events of the feed's banner card. */
public final class BannerEvents {
    private BannerEvents() {
    }

    /** A banner page shown: which one, whether the pager turned by itself, and the banner's pages. */
    public static class BannerShowEvent extends BaseStatisticEvent {
        @SerializedName("auto_play")
        public boolean autoPlay;
        @SerializedName("is_first_banner")
        public int mIsFirstBanner;
        @SerializedName("show_time_gap")
        public int mShowTimeGap;
        @SerializedName("banner_id")
        public long mBannerId;
        @SerializedName("activity_name")
        public String mActivityName;
        @SerializedName("banner_list")
        public String mBannerList;
        @SerializedName("show_by")
        public String mShowBy;

        @Override
        public String getTagName() {
            return "banner_show";
        }
    }
}
