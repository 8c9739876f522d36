package com.ss.android.application.article.share.helpers

import androidx.fragment.app.FragmentManager
import com.ss.android.share.IShareSummary

/**
 * Posted on the EventBus after a successful share from an AppCompatActivity, with that activity's
 * fragment manager, so a subscriber can show its follow-up (e.g. a dialog) on the sharing page.
 */
class ShareSessionEvent(val fragmentManager: FragmentManager, val summary: IShareSummary)
