package com.ss.android.coremodel

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a location lookup.
 */
class CityResponse(@SerializedName("data") val city: CityModel)
