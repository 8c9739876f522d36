/*
 * A foreground-color span that also carries mention data: the source text, a URL preview, a span
 * type, a mentioned user id and a forum id.
 */
package com.ss.android.application.article.share.text

import android.text.style.ForegroundColorSpan
import com.ss.android.ugc.UrlPreviewInfo

class ForegroundColorMentionSpan(color: Int) : ForegroundColorSpan(color) {
    /** source content */
    var srcContent: CharSequence? = null
    /** url preview */
    var urlPreview: UrlPreviewInfo? = null
    var richSpanType: Int = 0
    /** mentioned user id */
    var mentionUserId: Long? = 0L
    /** forum id */
    var forumId: Long? = 0L
    private var link: String = ""
}
