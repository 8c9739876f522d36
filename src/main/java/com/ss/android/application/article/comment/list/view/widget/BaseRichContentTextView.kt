/*
 * Holds the details of the last rich-content tap in this text view. It clears them at the start of
 * every new touch gesture, so nothing from one gesture carries into the next. The base text view
 * then handles the event as usual.
 */
package com.ss.android.application.article.comment.list.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.uilib.base.SSTextView

class BaseRichContentTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SSTextView(context, attrs, defStyleAttr) {


    var isClickLink: Boolean = false
    var richContentLink: String? = null
    var richContentType: Int? = null
    var richContentMentionUserId: Long? = null
    var richContentForumId: Long? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            resetRichContent()
        }
        return super.onTouchEvent(event)
    }

    private fun resetRichContent() {
        isClickLink = false
        richContentLink = null
        // After a reset, the numeric fields hold 0 rather than null, so a null check alone does
        // not detect a cleared state.
        richContentType = 0
        richContentMentionUserId = 0
        richContentForumId = 0
    }

}
