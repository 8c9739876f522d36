/*
 * A text view for opinion feed text that can carry rich spans, an author span and a first-line
 * indent. It swallows a click when linkHit is set while a touch is being handled.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.application.app.opinions.callback.OpinionClickListener
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.Author
import com.ss.android.buzz.RichSpan
import com.ss.android.uilib.base.SSTextView

class OpinionRichSpanView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : SSTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_SPAN_FLAG = 0x01
        /**
         * This is mutable, but here it is only read, as the starting value of position.
         */
        private var defaultPosition = 2
        private const val MAX_SPAN_LINES = 0x03
    }

    var linkHit = false
    var richSpan: RichSpan? = null
    var leadingMarginSpanSize = 0
    var maxLineNumber = 5
    var displayTitle = ""
    var useRichSpan = true
    var position = defaultPosition
    var callback: OpinionClickListener? = null
    private val seeMoreText = resources.getString(R.string.buzz_see_more)
    private var authorName = ""
    private var authorItem: RichSpan.RichSpanItem? = null

    /**
     * When linkHit is set, this returns true without calling super, so no click listener fires.
     */
    override fun performClick(): Boolean {
        if (linkHit) return true
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // linkHit is cleared at the start of every touch event, so only a value set while super
        // handles this same event can stop performClick.
        linkHit = false
        return super.onTouchEvent(event)
    }

    fun setAuthor(author: Author?) {
        // A null author leaves the previous name and item in place. Otherwise the item spans from
        // 0 to the name length, for example 0 to 4 for a four-letter name, with an empty link when
        // none is given.
        author?.let {
            authorName = it.name ?: ""
            authorItem =
                    RichSpan.RichSpanItem(it.link ?: "", 0, it?.name?.length ?: 0, 0, null, null)
        }
    }

    fun setLeadingMarginSpan(leadingMarginSpanSize: Int) {
        // Wrapping the current text keeps any spans it already carries. The margin indents only
        // the first line, so a size of 40 moves line one in by 40 pixels and leaves the other
        // lines at 0.
        var builder = SpannableString(text)
        val span = LeadingMarginSpan.Standard(leadingMarginSpanSize, 0)
        builder.setSpan(span, 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        text = builder
    }

}
