/*
 * Callbacks the presenter drives: loading state, prompts for location being off or permission, and
 * results as a raw fix or a resolved city.
 */
package com.ss.android.application.gps

import android.location.Location
import com.ss.android.coremodel.CityModel

interface GpsView {

    fun onGpsEnabled()

    fun showLocation(location: Location)

    fun showCity(cityModel: CityModel)

    fun showLocationFailed()

    fun showGpsDisabledPrompt()

    fun showLoading()

    fun hideLoading()

    fun showPermissionPrompt()

}
