package com.ss.android.application.article.detail.newdetail.comment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.text.RichContentLinkSpan
import com.ss.android.buzz.RichSpan
import com.ss.android.utils.GsonProvider

/**
 * Builds the arguments of the comment dialogs ("repost_data": what is commented on or reposted) and
 * the text of a post with its rich spans (mentions, hashtags, links) made clickable.
 */
object CommentArgsFactory {
    private const val KEY_REPOST_DATA = "repost_data"

    /** Puts data into args (a new Bundle when null) and returns it. */
    @JvmStatic
    fun create(args: Bundle?, data: RepostDataArgs): Bundle {
        return (args ?: Bundle()).apply { putParcelable(KEY_REPOST_DATA, data) }
    }

    /**
     * The article's repost data: its root is the item it reposts (or itself), and a repost quotes its
     * own text, author and spans. A null article adds nothing.
     */
    @JvmStatic
    fun create(args: Bundle?, article: Article?): Bundle {
        article ?: return args ?: Bundle()
        val root = article.mRepostArticle ?: article
        return create(args, RepostDataArgs(
            article.mRepostArticle != null,
            getContentText(article),
            article.mAuthorId?.toLongOrNull() ?: 0L,
            root.mGroupId,
            root.mItemId,
            article.mGroupId,
            article.mItemId,
            article.mAuthorName,
            article.mRichSpan?.let { GsonProvider.getGson().toJson(it) },
            0
        ))
    }

    /** The text the article's rich spans index into: its rich title, else its title. */
    @JvmStatic
    fun getContentText(article: Article): String {
        return article.mRichTitle?.takeIf { it.isNotEmpty() } ?: article.mTitle ?: ""
    }

    /** The text with a clickable span over each link that lies inside it. */
    @JvmStatic
    fun applyRichSpan(text: CharSequence?, links: List<RichSpan.RichSpanItem>?): CharSequence? {
        if (text.isNullOrEmpty() || links.isNullOrEmpty()) return text
        val spannable = SpannableString(text)
        links.forEach {
            if (it.start >= 0 && it.length > 0 && it.start + it.length <= text.length) {
                val span = RichContentLinkSpan().apply {
                    richContentType = it.type
                    mentionUserId = it.mentionUserId
                    forumId = it.forumId
                    link = it.link
                }
                spannable.setSpan(span, it.start, it.start + it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }
}
