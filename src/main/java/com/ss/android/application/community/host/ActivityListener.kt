package com.ss.android.application.community.host

import android.app.Activity

interface ActivityListener {
    fun onActivityReady(activity : Activity)

    /**
     * No-op fallback the registry hands out when no listener is set.
     */
    class DefaultActivityListener : ActivityListener {
        override fun onActivityReady(activity: Activity) {
        }
    }
}
