package com.ss.android.application.article.notification.epoxy.detail

import android.os.Bundle
import com.ss.android.application.article.notification.epoxy.list.NotificationActivity

/**
 * The new followers: the inbox kept to follow notifications (type 1).
 */
class FollowListActivity : NotificationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("type", 1)
        super.onCreate(savedInstanceState)
    }
}
