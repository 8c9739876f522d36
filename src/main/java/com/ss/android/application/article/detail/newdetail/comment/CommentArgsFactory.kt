package com.ss.android.application.article.detail.newdetail.comment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.schema.SchemeRouter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostRequest
import com.ss.android.application.article.share.text.RichContentLinkSpan
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.utils.GsonProvider

/**
 * Builds the arguments of the comment dialogs ("repost_data": what is commented on or reposted) and
 * the text of a post with its rich spans (mentions, hashtags, links) made clickable.
 */
class CommentArgsFactory {
  companion object {
    private const val KEY_REPOST_DATA = "repost_data"

    /** Java callers reach the members as CommentArgsFactory.INSTANCE as well as through Companion. */
    @JvmField
    val INSTANCE = this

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
            article.mRepostLevel
        ))
    }

    @JvmStatic
    fun buildArgs(args: Bundle?, data: RepostDataArgs): Bundle = create(args, data)

    @JvmStatic
    fun createArgs(args: Bundle?, article: Article?): Bundle = create(args, article)

    /**
     * The repost request for the article (null for none): its root is the item it reposts (or
     * itself), its parent the article.
     */
    @JvmStatic
    fun buildPostArgs(repostType: Int, replyToCommentId: Long, content: String, richContents: List<RichSpan.RichSpanItem>?, article: Article?): OpinionPostRequest? {
        article ?: return null
        val root = article.mRepostArticle ?: article
        return OpinionPostRequest(root.mGroupId, root.mItemId, article.mGroupId, article.mItemId, content,
            richContents?.toMutableList(), repostType, replyToCommentId, forumIds = null, permissions = null)
    }

    /** The text the article's rich spans index into: its rich title, else its title. */
    @JvmStatic
    fun getContentText(article: Article): String {
        return article.mRichTitle?.takeIf { it.isNotEmpty() } ?: article.mTitle ?: ""
    }

    @JvmStatic
    fun getCommentText(article: Article): String = getContentText(article)

    @JvmStatic
    fun getDisplayContent(article: Article): String = getContentText(article)

    /** The text with its links made clickable and, when color is given, drawn in that color. */
    @JvmStatic
    @JvmOverloads
    fun buildRichText(text: CharSequence?, links: List<RichSpan.RichSpanItem>?, color: Int? = null): CharSequence? {
        val spanned = applyRichSpan(text, links)
        if (color == null || spanned !is SpannableString) return spanned
        spanned.getSpans(0, spanned.length, RichContentLinkSpan::class.java).forEach {
            spanned.setSpan(ForegroundColorSpan(color), spanned.getSpanStart(it), spanned.getSpanEnd(it), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spanned
    }

    @JvmStatic
    @JvmOverloads
    fun buildRichContent(text: CharSequence?, links: List<RichSpan.RichSpanItem>?, color: Int? = null): CharSequence? =
        buildRichText(text, links, color)

    /**
     * With rich text, a tap on a link opens the mentioned profile (type 1), the hashtag (type 2) or
     * the link (type 3); any other tap goes to container. Without, the text takes no taps of its own.
     */
    @JvmStatic
    fun bindRichText(textView: TextView?, container: View, hasRichText: Boolean, helper: EventParamHelper?) {
        textView ?: return
        if (!hasRichText) {
            textView.movementMethod = null
            textView.setOnClickListener(null)
            textView.isClickable = false
            return
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setOnClickListener { v ->
            val rich = v as? BaseRichContentTextView
            when (rich?.richContentType) {
                1 -> SmartRouter.buildRoute(v.context, "//topbuzz/user_profile")
                    .withParam("user_id", rich.richContentMentionUserId ?: 0L)
                    .withParam(helper?.toBundle(null))
                    .open()
                2 -> SmartRouter.buildRoute(v.context, "//topbuzz/hashtag_detail")
                    .withParam(helper?.toBundle(null))
                    .withParam("forum_id", rich.richContentForumId.toString())
                    .open()
                3 -> SchemeRouter.getInstance().openScheme(v.context, rich.richContentLink, helper)
                else -> container.performClick()
            }
        }
    }

    @JvmStatic
    fun bindRichContent(textView: TextView?, container: View, hasRichText: Boolean, helper: EventParamHelper?) =
        bindRichText(textView, container, hasRichText, helper)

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
}
