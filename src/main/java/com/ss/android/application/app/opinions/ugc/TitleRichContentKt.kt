/*
 * Converts a RichSpanItem into a TitleRichContent, copying its type, range, forum id and mention
 * id.
 */
package com.ss.android.application.app.opinions.ugc

import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.RichSpan

fun RichSpan.RichSpanItem.toTitleRichContent(): TitleRichContent {
    val postUrlPreviewUrl = urlPreview?.url
    val postUrlPreviewTitle = urlPreview?.title
    // A preview is attached only when both url and title exist; a thumb alone is dropped.
    val postUrlPreview = if (null != postUrlPreviewUrl && null != postUrlPreviewTitle) {
        TitleRichContent.UrlPreviewInfoInPost(postUrlPreviewUrl, postUrlPreviewTitle, urlPreview?.thumb)
    } else {
        null
    }

    return TitleRichContent(null, type, start, length, forumId, postUrlPreview, mentionUserId)
}
