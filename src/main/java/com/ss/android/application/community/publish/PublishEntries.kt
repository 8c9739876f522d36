/*
 * Contract for a publish-entry overlay that is shown and hidden, with callbacks for when it
 * appears, when an entry is tapped and when it disappears.
 */
package com.ss.android.application.community.publish

import android.app.Activity
import com.ss.android.article.ugc.UgcType
import com.ss.android.uilib.base.page.AbsActivity

interface PublishEntries {

    val isAttached: Boolean

    fun show()

    fun hide()

    interface OnUgcEntryClickListener {
        fun onEntriesShown(activity: Activity)
        fun onUgcEntryClick(activity: AbsActivity, type: UgcType, animate: Boolean = true)
        fun onEntriesHidden(activity: Activity)
    }
}
