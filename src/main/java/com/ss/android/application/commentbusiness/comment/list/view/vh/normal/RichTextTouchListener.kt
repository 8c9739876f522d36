/*
 * Turns touches on a comment's text into clicks on the UrlClickSpan under the finger. Down and up
 * events over a span are consumed, and only the up event triggers the click.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ss.android.buzz.feed.component.richspan.UrlClickSpan

internal object RichTextTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val widget = v as TextView
        val text = widget.text
        val buffer = Spannable.Factory.getInstance().newSpannable(text)
        val action = event.action
        return if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            // Converts the touch point to layout coordinates by removing padding and adding
            // scroll, then maps it to a line and a character offset.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(off, off, UrlClickSpan::class.java)
            // Events away from a span, and all other actions, return false and fall through; when
            // several spans sit at the offset, only the first is clicked.
            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(v)
                }
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
