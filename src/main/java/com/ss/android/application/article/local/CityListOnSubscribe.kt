/*
 * RxJava OnSubscribe that makes one blocking city-list request per subscription. It builds the
 * paging parameters, adds coordinates when it has a location, and emits the raw response string.
 */
package com.ss.android.application.article.local

import android.location.Location
import com.ss.android.application.article.feed.ArticleApiClient
import com.ss.android.framework.statistic.ErrorReporter
import rx.Observable
import rx.Subscriber

/**
 * Fetches the city list for the given offset, limit and optional location.
 */
class CityListOnSubscribe(private val offset: Int, private val limit: Int,
    private val location: Location?) : Observable.OnSubscribe<String> {

    /**
     * Runs on whichever thread subscribes, so the network call blocks that thread unless the
     * caller uses subscribeOn.
     */
    override fun call(subscriber: Subscriber<in String>) {
        fetchCityList(subscriber)
    }

    private fun fetchCityList(subscriber: Subscriber<in String>) {
        try {
            val paramsMap = HashMap<String, Any>()
            paramsMap.put("city_list_offset", offset)
            paramsMap.put("city_list_limit", limit)

            // Without a location, only offset and limit are sent. Coordinates are sent as strings,
            // while offset and limit stay Ints.
            if (location != null) {
                paramsMap.put("longitude", location.longitude.toString())
                paramsMap.put("latitude", location.latitude.toString())
            }
            val response = ArticleApiClient.getInstance().getCityList(paramsMap)
            subscriber.onNext(response)
            subscriber.onCompleted()
        } catch (e: Exception) {
            ErrorReporter.report(e)
            subscriber.onError(e)
        }
    }
}
