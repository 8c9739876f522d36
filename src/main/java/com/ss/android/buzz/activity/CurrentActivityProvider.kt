package com.ss.android.buzz.activity

import android.app.Activity
import com.ss.android.application.app.core.AppData
import com.ss.android.buzz.provider.ActivityProvider

/**
 * Provides current activity.
 */
class CurrentActivityProvider : ActivityProvider {
    /**
     * Get current activity. It may be null.
     */
    override val activity: Activity? get() = AppData.inst().getCurrentActivity()
}
