/*
 * Defines a singleton preferences holder that uses the preference file named by getPrefName and
 * exposes one integer setting.
 */
package com.ss.android.buzz.feed

import android.annotation.SuppressLint
import com.ss.android.framework.sharedpref.ObservableHolder

@SuppressLint("StaticFieldLeak")
internal object BuzzFeedPrefs : ObservableHolder() {
    override fun getMigrationVersion(): Int {
        return 0
    }

    /**
     * Does nothing for any version passed in, so no migration steps run here.
     */
    override fun onMigrate(version: Int) {

    }

    override fun getPrefName(): String {
        return "buzz_feed_sp_model"
    }

    /**
     * Defaults to 0 until a value has been stored under this key.
     */
    val firstQueryOnlyFromLocal = SharePrefInt("first_query_only_from_local", 0)
}
