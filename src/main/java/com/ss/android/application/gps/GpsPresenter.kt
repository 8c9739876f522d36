/*
 * Presenter contract for getting a location, resolving a fix to a city, and opening location
 * settings.
 */
package com.ss.android.application.gps

import android.location.Location

interface GpsPresenter {

    fun requestLocation()

    fun fetchUserLocation(location: Location)

    fun openLocationSettings()

}
