/*
 * Text view that follows the app's font-size setting. While attached, it listens for resize events
 * on the default EventBus and maps the setting to one of four sp sizes. It also holds fields
 * describing which rich-content link a touch hit. Each touch clears those fields, and the touch is
 * consumed only when a clickable span lies under the selection.
 */
package com.ss.android.application.article.view.feed

import android.annotation.SuppressLint
import android.content.Context
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mine.MineResizeHandler
import com.ss.android.uilib.base.AutoCollapseTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpinionAutoCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoCollapseTextView(context, attrs, defStyleAttr) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Passing null forces a size check on every attach, since events sent while the view was
        // detached were missed.
        onResize(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        when (AppData.inst().getFontSize()) {
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    var clickLink = false

    var richContentLink: String? = null

    var richContentType: Int? = null

    var richContentMentionUserId: Long? = null

    var forumId: Long? = null

    private val fontSizes = floatArrayOf(16f, 18f, 20f, 22f)

    private var fontSizeIndex = 1

    /**
     * Maps the font-size setting to an index into fontSizes. Setting 0 gives 18sp, setting 1 gives
     * 16sp, and settings 2 and 3 give 20sp and 22sp. Only settings 0 to 3 have an entry.
     */
    private val sizeIndexMap = intArrayOf(1, 0, 2, 3)

    private fun mapSizeIndex(sp: Int): Int {
        return sizeIndexMap[sp]
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResize(event: MineResizeHandler?) {
        if (isInEditMode) return
        if (event == null || event.shouldResize()) {
            val sizeIndex = mapSizeIndex(AppData.inst().getFontSize())
            if (sizeIndex != fontSizeIndex) {
                fontSizeIndex = sizeIndex
                // Removing first keeps the inherited preDrawListener from being registered twice.
                viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                viewTreeObserver.addOnPreDrawListener(preDrawListener)
                super.setTextSize(fontSizes[sizeIndex])
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        clickLink = false
        richContentLink = null
        richContentType = 0
        richContentMentionUserId = 0
        forumId = 0
        super.onTouchEvent(event)
        return displayText?.getSpans(selectionStart, selectionEnd, ClickableSpan::class.java)?.isEmpty()?.not()
            ?: false
    }
}
