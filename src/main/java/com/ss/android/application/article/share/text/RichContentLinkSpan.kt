/*
 * A clickable text span drawn without an underline. When clicked, it copies its link, type,
 * mention user id and forum id onto the clicked view, but only if that view is one of two
 * rich-content text views. Those views then have the values to act on.
 */
package com.ss.android.application.article.share.text

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView

class RichContentLinkSpan : ClickableSpan() {
    var richContentType: Int? = null
    var mentionUserId: Long? = null
    var forumId: Long? = null
    var link: String? = null
    override fun updateDrawState(paint: TextPaint?) {
        // The super call applies the paint's link color and an underline, and the next line clears
        // the underline again.
        super.updateDrawState(paint)
        paint?.isUnderlineText = false
    }

    override fun onClick(v: View?) {
        if (v is BaseRichContentTextView) {
            v.isClickLink = true
            v.richContentLink = link
            v.richContentType = richContentType
            v.richContentMentionUserId = mentionUserId
            v.richContentForumId = forumId
        } else if (v is OpinionAutoCollapseTextView) {
            v.clickLink = true
            v.richContentLink = link
            v.richContentType = richContentType
            v.richContentMentionUserId = mentionUserId
            v.forumId = forumId
        }
    }
}
