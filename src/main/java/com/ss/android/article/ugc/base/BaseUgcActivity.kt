/*
 * Base activity for screens in the UGC flow. It locks portrait, slides in from the right and
 * slides out on finish. It stays registered on the default EventBus from onCreate to onDestroy, so
 * a single posted ProcedureExitEvent finishes every such screen still alive.
 */
package com.ss.android.article.ugc.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.page.AbsActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseUgcActivity: AbsActivity() {

    /**
     * Set in onDestroy so that exit events delivered afterwards are ignored.
     */
    private var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Runs in onCreate, so it sets how this screen enters.
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProcedureExit(event: ProcedureExitEvent) {
        // Skips screens that are already finishing, avoiding a second finish call and its exit
        // animation.
        if (!isFinishing && !destroyed) {
            finish()
        }
    }
}
