/*
 * Builds weather and location statistic events and hands each one to StatisticManager.sendEvent,
 * one method per user action.
 */
package com.ss.android.application.article.feed.weather

import com.ss.android.framework.statistic.event.StatisticManager

/**
 * Util to report weather events
 */
object WeatherEventReporter {

    /**
     * Unlike the GPS guide reporters, both names here are non-null, although the event's fields
     * accept null.
     */
    fun reportWeatherIconClick(viewTabName: String, categoryName: String) {
        StatisticManager.sendEvent(WeatherEvents.WeatherIconClick(viewTabName, categoryName))
    }

    fun reportGpsGuideShow(viewTabName: String?, categoryName: String?) {
        StatisticManager.sendEvent(WeatherEvents.GpsGuideShow(viewTabName, categoryName))
    }

    fun reportGpsGuideAllow(viewTabName: String?, categoryName: String?) {
        StatisticManager.sendEvent(WeatherEvents.GpsGuideAllow(viewTabName, categoryName))
    }

    fun reportLocationIconClick() {
        StatisticManager.sendEvent(WeatherEvents.LocationIconClick())
    }

    /**
     * Turns the flag into the event's option text: true sends "yes", false sends "no".
     */
    fun reportLocationChangeClick(withChange: Boolean) {
        StatisticManager.sendEvent(WeatherEvents.LocationChangeClick(if (withChange) {
            "yes"
        } else {
            "no"
        }))
    }

    /**
     * The GPS-open and improve-accuracy reporters send events with no fields, so only the tag name
     * tells them apart.
     */
    fun reportLocationGpsOpenShow() {
        StatisticManager.sendEvent(WeatherEvents.LocationGpsOpenShow())
    }

    fun reportLocationGpsOpenClick() {
        StatisticManager.sendEvent(WeatherEvents.LocationGpsOpenClick())
    }

    fun reportLocationGpsImproveAccuracyShow() {
        StatisticManager.sendEvent(WeatherEvents.LocationGpsImproveAccuracyShow())
    }

    fun reportLocationGpsImproveAccuracyClick() {
        StatisticManager.sendEvent(WeatherEvents.LocationGpsImproveAccuracyClick())
    }
}
