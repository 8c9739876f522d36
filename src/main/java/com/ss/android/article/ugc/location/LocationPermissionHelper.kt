/*
 * Decides whether to ask for location permission, runs the request and keeps its state in
 * LocationPrefs. requestLocationPermission returns at once if the permission is already held, then
 * shouldRequestPermission limits how often ENTER_UGC may ask, then requestPermission either stops
 * at a stored never-ask-again flag or shows the system prompt. The prompt's outcome updates a deny
 * counter that sets that flag, and the counter and flag decide later calls. Analytics events are
 * sent for each prompt, each result and each in-app dialog.
 */
package com.ss.android.article.ugc.location

import android.Manifest
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.article.ugc.upload.event.LocationPermissionInappResultEvent
import com.ss.android.article.ugc.upload.event.LocationPermissionInappShowEvent
import com.ss.android.article.ugc.upload.event.LocationPermissionResultEvent
import com.ss.android.article.ugc.upload.event.LocationPermissionShowEvent
import com.ss.android.article.whatshot.R
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionSettings
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.widge.wheel.LocationPrefs

object LocationPermissionHelper {

    /**
     * The callback is optional. Each branch below reports at most once directly, but the
     * ADD_LOCATION dialogs can report a denial again later.
     */
    fun requestLocationPermission(activity: FragmentActivity, position: RequestPosition, callback: PermissionCallback?) {
        if (PermissionHelper.hasPermissions(4)) {
            callback?.onGranted()
            LocationPrefs.neverAskAgain.value = false
            return
        }
        // A throttled request is reported as a denial with a null list, and no prompt or tracking
        // event is sent.
        if (!shouldRequestPermission(position)) {
            callback?.onDenied(null)
            return
        }

        requestPermission(activity, position, callback)
    }

    private fun shouldRequestPermission(position: RequestPosition): Boolean {
        when(position) {
            RequestPosition.ENTER_UGC -> {
                if (!LocationPrefs.requestWhenUgc.value) {
                    return false
                }
                val last = System.currentTimeMillis() - LocationPrefs.lastRequestTimeWhenUgc.value
                // The 24L literal keeps the product in Long. For example, daysWhenUgc = 3 gives
                // 259,200,000 ms, so a request made two days ago returns false.
                if (last < LocationPrefs.daysWhenUgc.value * 24L * 3600 * 1000) {
                    return false
                }
            }
            else -> {
            }
        }
        // ADD_LOCATION is never throttled.
        return true;
    }

    private fun requestPermission(activity: FragmentActivity, position: RequestPosition, callback: PermissionCallback?) {
        when(position) {
            RequestPosition.ENTER_UGC -> {
                // The timestamp is written before the never-ask-again check, so even a request
                // that shows nothing restarts the ENTER_UGC waiting period.
                LocationPrefs.lastRequestTimeWhenUgc.value = System.currentTimeMillis()
            }
            else -> {
            }
        }
        var isGoSettings = false
        // With the flag set, the system prompt is skipped. Only ADD_LOCATION shows the settings
        // dialog. Other positions return with no dialog and no callback call.
        if (LocationPrefs.neverAskAgain.value) {
            isGoSettings = true;
            if (position == RequestPosition.ADD_LOCATION) {
                showPermissionDialog(activity, isGoSettings, "system_never_ask_again", {
                    PermissionSettings.goToAppSettings(activity)
                }, {
                    callback?.onDenied(listOf(Manifest.permission.ACCESS_FINE_LOCATION))
                })
            }
            return
        }
        // This counts only real system prompts. It is incremented before trackRequest, so the
        // first prompt reports 1.
        LocationPrefs.requestPermissionTimes.run {
            value = value + 1
        }

        trackRequest(position)

        PermissionHelper.requestPermissionsWithOptionalDialog(activity, object: PermissionCallback {
            override fun onGranted() {
                // A grant clears both the deny counter and the flag, so later denials start
                // counting from zero.
                LocationPrefs.permissionDenyCount.value = 0
                LocationPrefs.neverAskAgain.value = false
                callback?.onGranted()
                trackRequestWithSource(position, "allow")
            }

            override fun onDenied(denyList: List<String>?) {
                // The caller hears about the denial first. For ADD_LOCATION it can get
                // onDenied a second time if the user then taps the later action in the
                // settings dialog.
                callback?.onDenied(denyList)
                // For example, the first denial makes the count 1 and is tracked as "deny". A
                // second denial with no rationale makes it 2 and sets neverAskAgain.
                LocationPrefs.permissionDenyCount.run {
                    value = value + 1
                }
                val showRational = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                // Denied more than once and no rationale: the system prompt will no longer appear
                if (LocationPrefs.permissionDenyCount.value > 1 && !showRational) {
                    LocationPrefs.neverAskAgain.value = true
                    trackRequestWithSource(position, "never_ask_again")
                    if (position == RequestPosition.ADD_LOCATION) {
                        showPermissionDialog(activity, true, "system_never_ask_again", {
                            PermissionSettings.goToAppSettings(activity)
                        }, {
                            callback?.onDenied(listOf(Manifest.permission.ACCESS_FINE_LOCATION))
                        })
                    }
                } else {
                    trackRequestWithSource(position, "deny")
                }
            }
        }, false, 4)
    }

    /**
     * Here position is a tracking label, not a RequestPosition. isGoSettings picks the positive
     * button text and the result names sent for both buttons. The shown event is sent right after
     * show() is called.
     */
    private fun showPermissionDialog(activity: FragmentActivity,
                                     isGoSettings: Boolean,
                                     position: String,
                                     goSettings: () -> Unit,
                                     deny: () -> Unit) {
        val dialog = ExplainRequestLocationDialog()
        val positiveText = activity.getString(if (isGoSettings) R.string.permission_go_to_settings else R.string.buzz_allow)
        dialog.setPositiveText(positiveText)
            .setPositiveAction {
                goSettings()
                trackResult(position, if (isGoSettings) "go_to_settings" else "allow")
            }
            .setLaterAction {
                deny()
                trackResult(position, if (isGoSettings) "deny" else "later")
            }.show(activity.supportFragmentManager, "")
        trackDialogShown(position)
    }

    private fun trackRequest(position: RequestPosition) {
        StatisticManager.sendEvent(LocationPermissionShowEvent(getPositionName(position),
            LocationPrefs.requestPermissionTimes.value))
    }
    private fun trackRequestWithSource(position: RequestPosition, source: String) {
        StatisticManager.sendEvent(LocationPermissionResultEvent(getPositionName(position),
            source,
            LocationPrefs.requestPermissionTimes.value))
    }

    private fun trackDialogShown(position: String) {
        StatisticManager.sendEvent(LocationPermissionInappShowEvent(position))
    }

    private fun trackResult(position: String, result: String) {
        StatisticManager.sendEvent(LocationPermissionInappResultEvent(position, result))
    }

    /**
     * This when has no else branch, so a new RequestPosition value needs a name here or the code
     * will not compile.
     */
    private fun getPositionName(position: RequestPosition): String {
        return when(position) {
            RequestPosition.ENTER_UGC -> "ugc_post"
            RequestPosition.ADD_LOCATION -> "ugc_add_location"
        }
    }
}
