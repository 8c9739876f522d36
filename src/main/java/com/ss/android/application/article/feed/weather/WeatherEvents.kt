/*
 * Groups statistic event classes for weather and location actions. Each subclass of
 * BaseStatisticEvent names its event through getTagName. Constructor fields carry Gson names that
 * give the keys for the event's data.
 */
package com.ss.android.application.article.feed.weather

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

/**
 * Events of weather action
 */
class WeatherEvents {

    /**
     * Tab and category are stored under the Gson names "view_tab" and "category_name". Either one
     * may be null.
     */
    class WeatherIconClick(
        @SerializedName("view_tab")
        private val viewTabName: String?,
        @SerializedName("category_name")
        private val categoryName: String?
    ) : BaseStatisticEvent() {
        override fun getTagName(): String = "weather_icon_click"
    }

    class GpsGuideShow(
        @SerializedName("view_tab")
        private val viewTabName: String?,
        @SerializedName("category_name")
        private val categoryName: String?
    ) : BaseStatisticEvent() {
        /**
         * The tag strings identify events downstream, so changing one changes which event gets
         * recorded.
         */
        override fun getTagName(): String = "sys_gps_guide_geed_show"
    }

    class GpsGuideAllow(
        @SerializedName("view_tab")
        private val viewTabName: String?,
        @SerializedName("category_name")
        private val categoryName: String?
    ) : BaseStatisticEvent() {
        override fun getTagName(): String = "sys_gps_guide_geed_allow"
    }

    class LocationIconClick : BaseStatisticEvent() {
        override fun getTagName() = "location_icon_click"
    }

    /**
     * The field is named opinion but is serialized as "option". WeatherEventReporter fills it with
     * "yes" or "no".
     */
    class LocationChangeClick(
        @SerializedName("option")
        private val opinion: String?
    ) : BaseStatisticEvent() {
        override fun getTagName() = "location_change_click"
    }

    class LocationGpsOpenShow : BaseStatisticEvent() {
        override fun getTagName() = "location_gps_open_show"
    }

    class LocationGpsOpenClick : BaseStatisticEvent() {
        override fun getTagName() = "location_gps_open_click"
    }

    class LocationGpsImproveAccuracyShow : BaseStatisticEvent() {
        override fun getTagName() = "location_gps_improve_accuracy_show"
    }

    class LocationGpsImproveAccuracyClick : BaseStatisticEvent() {
        override fun getTagName() = "location_gps_improve_accuracy_click"
    }
}
