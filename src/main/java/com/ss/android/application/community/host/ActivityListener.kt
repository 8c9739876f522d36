package com.ss.android.application.community.host

import android.app.Activity
import androidx.fragment.app.FragmentActivity

interface ActivityListener {
    fun onActivityReady(activity : Activity)

    /** Opens the user's block list; by default through its route, as non-community builds do. */
    fun openBlockManagement(activity: FragmentActivity) {
        com.bytedance.router.SmartRouter.buildRoute(activity, "//topbuzz/user_block_list").open()
    }

    /**
     * No-op fallback the registry hands out when no listener is set.
     */
    class DefaultActivityListener : ActivityListener {
        override fun onActivityReady(activity: Activity) {
        }
    }
}
