/*
 * Builds the Me-tab profile menu by inflating its layout into this ConstraintLayout and sending
 * every row's clicks to one handler. The debug rows are shown only when the debug flag is on. A
 * click finds the hosting activity, opens the matching screen, then notifies the optional
 * ClickCallback. Owners push badge counts in; the feedback count is also kept so the feedback
 * screen opens knowing whether messages are waiting.
 */
package com.ss.android.application.app.nativeprofile

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.ss.android.application.app.core.AppFeatureFlags
import com.ss.android.application.app.debug.DebugRoutes
import com.ss.android.application.app.mine.MineFeedbackNavigator
import com.ss.android.application.app.mine.MineSettingsNavigator
import com.ss.android.application.article.favor.FavoriteActivity
import com.ss.android.application.article.history.HistoryActivity
import com.ss.android.application.article.liked.LikedActivity
import com.ss.android.application.article.notification.init.NotificationInitRoutes
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.findActivityFromView
import com.ss.android.uilib.tablayout.util.MsgViewUtils
import com.ss.android.uilib.tablayout.widget.MsgView
import com.ss.android.uilib.utils.ViewUtils

class BottomMeTabProfileNavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Rows are looked up lazily and cached on first use, so first access must follow the inflate
     * in initViews; otherwise the lookup finds nothing and that result stays cached.
     */
    private val historyItem by lazy { findViewById<View>(R.id.bottom_tab_native_profile_menu_item_history) }
    private val likesItem by lazy { findViewById<View>(R.id.bottom_tab_native_profile_menu_item_likes) }
    private val savedItem by lazy { findViewById<View>(R.id.bottom_tab_native_profile_menu_item_saved) }
    private val feedbackItem by lazy { findViewById<View>(R.id.bottom_tab_native_profile_menu_item_feedback) }
    private val feedbackMsgTip by lazy { findViewById<MsgView>(R.id.feedback_msg_tip) }
    private val notificationMsgTip by lazy { findViewById<MsgView>(R.id.notification_msg_tip) }

    private val settingsItem by lazy { findViewById<View>(R.id.bottom_tab_native_profile_menu_item_settings) }
    private val debugItem by lazy { findViewById<View>(R.id.bottom_tab_native_profile_menu_item_debug) }
    private val inboxItem by lazy { findViewById<View>(R.id.bottom_tab_native_profile_menu_item_inbox) }
    private val debugGroup by lazy { findViewById<Group>(R.id.debug_group) }

    /**
     * Written by setFeedbackCount and read on a feedback click; stays false until a positive count
     * arrives.
     */
    private var hasFeedbackMessages = false

    init {
        initViews()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        // If the view is null or no activity is found, nothing happens, not even the callback.
        val ctx = v.findActivityFromView() ?: return
        when (v) {
            historyItem -> {
                ctx.startActivity(Intent(ctx, HistoryActivity::class.java))
            }
            likesItem -> {
                ctx.startActivity(Intent(ctx, LikedActivity::class.java))
            }
            savedItem -> {
                ctx.startActivity(Intent(ctx, FavoriteActivity::class.java))
            }
            feedbackItem -> {
                // Passes whether the last reported count was positive; after setFeedbackCount(2)
                // this is true.
                MineFeedbackNavigator.openFeedback(ctx, hasFeedbackMessages)
            }
            settingsItem -> {
                MineSettingsNavigator.openSettings(ctx, "news", null)
            }
            debugItem -> {
                ctx.startActivity(Intent(ctx, DebugRoutes.debugActivityClass))
            }
            inboxItem -> {
                ctx.startActivity(Intent(ctx, NotificationInitRoutes.listActivity))
            }
        }

        // Runs after navigation for any clicked view, even one matching no row, but only once an
        // activity was found.
        callback?.onItemClicked(v)
    }

    private fun initViews() {
        // Inflation must come first because the listener calls below are the first access to the
        // lazy rows.
        inflate(context, R.layout.bottom_me_tab_profile_navigation_view, this)

        historyItem.setOnClickListener(this)
        likesItem.setOnClickListener(this)
        savedItem.setOnClickListener(this)
        feedbackItem.setOnClickListener(this)
        settingsItem.setOnClickListener(this)
        debugItem.setOnClickListener(this)
        inboxItem.setOnClickListener(this)

        // The whole debug group is hidden when the flag is off, not just the debug row.
        val featureFlag = AppFeatureFlags.isDebugEnabled()
        ViewUtils.setViewVisibility(debugGroup, if (featureFlag) VISIBLE else GONE)
    }

    fun setFeedbackCount(count: Int) {
        // Zero and negative counts both clear the flag and hide the badge; a count of 5 sets the
        // flag and shows 5.
        hasFeedbackMessages = count > 0
        if (count <= 0) {
            ViewUtils.setViewVisibility(feedbackMsgTip, GONE)
        } else {
            MsgViewUtils.showMsg(feedbackMsgTip, count)
        }
    }

    /**
     * Follows the same badge rule as setFeedbackCount, but keeps no state.
     */
    fun setNotificationCount(count: Int) {
        if (count <= 0) {
            ViewUtils.setViewVisibility(notificationMsgTip, GONE)
        } else {
            MsgViewUtils.showMsg(notificationMsgTip, count)
        }
    }

    private var callback: ClickCallback? = null

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setCallback(callback: ClickCallback) {
        this.callback = callback
    }

    interface ClickCallback {
        fun onItemClicked(view: View)
    }

}
