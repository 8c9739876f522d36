/*
 * Drives a location lookup for a GpsView: it checks permission and whether location is on, gets a
 * fix from the device, and turns a fix into a city through a network call. requestLocation asks
 * for permission when needed and then calls updateLocation. updateLocation either prompts the view
 * or calls startLocationUpdates. openLocationSettings comes back to updateLocation(false) when the
 * settings screen returns. A fix comes from the cached last location or from one of two listeners,
 * and each listener unregisters both on its first fix. fetchUserLocation is separate: it takes a
 * fix and reports a city or a network error.
 */
package com.ss.android.application.gps

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bytedance.common.antifraud.functionlality.Gps
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.feed.ArticleApiClient
import com.ss.android.application.article.feed.weather.WeatherEventReporter
import com.ss.android.application.article.local.LocationHelper
import com.ss.android.article.whatshot.R
import com.ss.android.coremodel.CityResponse
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.RegionChecker
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.base.page.ActivityLauncher
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * When statistics is null, the weather events are still reported, with null tab and category
 * values.
 */
class GpsPresenterImpl(val gpsView: GpsView, private val context: Context,
                       val statistics: EventParamHelper?) : GpsPresenter {

    companion object {
        /**
         * Request code shared by the handler registration and startActivityForResult in
         * openLocationSettings; the two must match for the result to reach updateLocation(false).
         */
        const val REQ_ACTION_SYSTEM_LOCATION_SERVICE = 3321
    }

    private val locationManager: LocationManager
    /**
     * Holds only the delayed network-provider registration. gpsListener clears everything queued
     * here, so any other message posted on it would be dropped too.
     */
    private val handler: Handler

    /**
     * Serves the network provider, and also the passive provider when that is the only one
     * enabled. The first fix stops both listeners before showing it, so the view gets one location
     * per request. A disabled provider reports failure.
     */
    private val networkListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            stopLocationUpdates()
            gpsView.showLocation(location)
        }

        override fun onProviderDisabled(provider: String) {
            gpsView.showLocationFailed()
            stopLocationUpdates()
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }

    }

    /**
     * Serves the GPS provider. On a fix it first drops the pending one-second network
     * registration, so the network listener is not added after GPS has answered. It then stops
     * updates and shows the fix; provider changes are ignored.
     */
    private val gpsListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            handler.removeCallbacksAndMessages(null)
            stopLocationUpdates()
            gpsView.showLocation(location)
        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }
    }

    init {
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The no-argument Handler binds to the looper of the constructing thread, so the presenter
        // must be created on a thread with a looper, such as the main thread.
        handler = Handler()
    }

    override fun requestLocation() {
        // Without permission the request goes on only once the user grants it. Denial does
        // nothing, so the view is left as it was.
        if (!Gps.getInstance(context).hasLocationPermission()) {
            val activity = when (val target: Any = context) {
                is Fragment -> target.activity
                is Activity -> target
                else -> null
            }
            // This event is reported before the activity check, so it is sent even when no
            // activity is found and no permission prompt appears.
            WeatherEventReporter.reportGpsGuideShow(statistics?.getParam("view_tab"),
                statistics?.getParam("category_name"))
            if (activity != null) {
                LocationHelper.requestLocationPermission(activity, object : PermissionCallback {
                    override fun onGranted() {
                        WeatherEventReporter.reportGpsGuideAllow(statistics?.getParam("view_tab"),
                            statistics?.getParam("category_name"))
                        updateLocation(true)
                    }

                    override fun onDenied(permission: MutableList<String>) {
                    }
                })
            }
        } else {
            updateLocation(true)
        }
    }

    /**
     * permissionGranted chooses the prompt shown when location is off. true (from requestLocation)
     * shows the permission prompt and leaves loading visible. false (back from settings) shows the
     * disabled prompt and hides loading. With location on, it goes straight to
     * startLocationUpdates.
     */
    fun updateLocation(permissionGranted: Boolean) {
        gpsView.showLoading()
        val gps = Gps.getInstance(context)
        if (!gps.isLocationEnabled()) {
            if (permissionGranted) {
                gpsView.showPermissionPrompt()
            } else {
                gpsView.showGpsDisabledPrompt()
                gpsView.hideLoading()
            }
        } else {
            gpsView.onGpsEnabled()
            startLocationUpdates()
        }
    }

    override fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        if (context is ActivityLauncher) {
            (context as ActivityLauncher).registerHandler(REQ_ACTION_SYSTEM_LOCATION_SERVICE,
                object : ActivityLauncher.ResultHandler {
                    override fun handleResult(activityLauncher: ActivityLauncher, context: Context,
                                              requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                        if (REQ_ACTION_SYSTEM_LOCATION_SERVICE == requestCode) {
                            // resultCode is not checked; updateLocation re-reads whether location
                            // is now on.
                            updateLocation(false)
                            return true
                        } else {
                            // Results for other request codes are left to other handlers.
                            return false
                        }
                    }
                })
            (context as Activity).startActivityForResult(intent, REQ_ACTION_SYSTEM_LOCATION_SERVICE)
        } else if (!RegionChecker.shouldSkipReport()) {
            // Without an ActivityLauncher no settings screen opens. The case is only logged, and
            // not even that when RegionChecker says to skip reports.
            CrashReporter.logException(Exception("context is not instanceof ActivityLauncher!"))
        }
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        val gps = Gps.getInstance(context)
        // A cached fix is shown at once, and no listener is registered.
        var location: Location? = gps.lastLocation
        if (location == null) {
            try {
                // Providers are tried in the order GPS, network, passive; with GPS on, network is
                // added one second later. Zero minimum time and distance ask for every update, but
                // the listeners stop after the first one. If no provider is enabled, nothing is
                // registered and the view gets no callback, so loading stays shown.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f,
                        gpsListener)
                    // Also listen to the network provider unless GPS delivers a fix within a second
                    handler.postDelayed({
                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                0L, 0f, networkListener)
                        }
                    }, 1000)
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f,
                        networkListener)
                } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f,
                        networkListener)
                }
            } catch (e: Exception) {
                CrashReporter.logException(e)
                gpsView.showLocationFailed()
            }
        } else {
            gpsView.showLocation(location)
        }
    }

    override fun fetchUserLocation(location: Location) {
        // Runs on the fast main dispatcher within the coroutine context tied to this context, so
        // view calls happen on the main thread. Only the API call moves to apiDispatcher.
        GlobalScope.launch(coroutineContextFor(context).plus(ExecutorProvider.fastMainDispatcher)) {
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
                gpsView.hideLoading()
                return@launch
            }
            val result = withContext(ExecutorProvider.apiDispatcher) {
                // A call that takes longer than 3000 ms yields null and is treated like a network
                // error.
                withTimeoutOrNull(3000L) {
                    // Longitude is passed before latitude.
                    ArticleApiClient.getInstance().getLocation(location.longitude, location.latitude)
                }
            }
            // If the job was cancelled during the call, the view is left untouched, including its
            // loading state.
            if (!isActive) {
                return@launch
            }
            if (result == null) {
                ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
            } else {
                // If parsing yields null, no city is shown, but loading is still hidden below.
                GsonProvider.getGson().fromJson(result, CityResponse::class.java)?.run { gpsView.showCity(city) }
            }
            gpsView.hideLoading()
        }
    }

    /**
     * Removes both listeners, because either one may be registered, or both after the one-second
     * delay.
     */
    fun stopLocationUpdates() {
        locationManager.removeUpdates(networkListener)
        locationManager.removeUpdates(gpsListener)
    }

}
