package com.ss.android.application.article.notification.epoxy.list

import android.os.Bundle
import android.widget.FrameLayout
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.page.AbsActivity

/**
 * The notification inbox as a page of its own; the extra "type" keeps one kind of notification.
 */
open class NotificationActivity : AbsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, NotificationFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
