package com.ss.android.application.article.share.text

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Movement method for texts that carry link spans. A touch on a ClickableSpan is handled as a
 * link tap; any other touch is left to the view, so a tap outside the links still reaches the
 * view's own click listener. One shared instance serves every view.
 */
class TextLinkHelper private constructor() : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (findSpan(widget, buffer, event) != null) {
            return super.onTouchEvent(widget, buffer, event)
        }
        Selection.removeSelection(buffer)
        return false
    }

    /** The ClickableSpan under the touch point, or null when the touch is not on a link. */
    private fun findSpan(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
        val layout = widget.layout ?: return null
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        // A touch to the right of the line's last character is not on any span.
        if (x > layout.getLineRight(line)) {
            return null
        }
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }

    companion object {
        private val shared by lazy { TextLinkHelper() }

        @JvmStatic
        fun getInstance(): TextLinkHelper = shared
    }
}
