package com.ss.android.coremodel

import com.google.gson.annotations.SerializedName
import com.ss.android.application.article.feed.weather.City

/**
 * The city a location was found in, with the areas around it.
 */
class CityModel(
    @SerializedName("city") val city: City?,
    @SerializedName("areas") val areas: List<City?>?
)
