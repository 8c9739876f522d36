/*
 * Builds the styled, clickable content of a comment from its rich-span items. bindRichText
 * attaches RichTextTouchListener so taps reach the click spans, then wraps the text in a
 * SpannableStringBuilder and adds, per item, a colour span plus a UrlClickSpan for mentions and
 * topics, or a link icon span plus a UrlClickSpan for other types. Spans are set from each item's
 * start and length, so the text must already be long enough; CommentItemViewHolder pads it with
 * makeSpaces first.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.bytedance.router.SmartRouter
import com.ss.android.application.article.opinion.sug.statistics.TopicEventLogger
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.RichSpan
import com.ss.android.buzz.arouter.BuzzRouter
import com.ss.android.buzz.feed.component.callback.RichSpanClickListener
import com.ss.android.buzz.feed.component.richspan.UrlClickSpan
import com.ss.android.framework.AppContextHolder
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.edittext.at.HeloForegroundColorSpan
import com.ss.android.uilib.edittext.at.MentionSpan
import java.io.Serializable

object RichTextBinder {

    /**
     * Returns extraLength spaces; zero or a negative count gives no spaces because the range is
     * then empty.
     */
    fun makeSpaces(textView: TextView, extraLength: Int): String =
        StringBuilder().apply { (1..extraLength).forEach { append(" ") } }.toString()

    fun bindRichText(
        textView: TextView,
        content: String,
        richContent: List<RichSpan.RichSpanItem>,
        eventParamHelper: EventParamHelper
    ) {
        // Taps on the spans are dispatched by this touch listener, which looks up the UrlClickSpan
        // under the touch point.
        textView.setOnTouchListener(RichTextTouchListener)
        val spannableContent =
            SpannableStringBuilder(content)
        // Each item gets two spans, and items are applied in list order onto the one builder.
        richContent.forEach { item ->
            val span: Any
            when (item.type) {
                // 1: user mention, 2: topic
                1, 2 -> {
                    // Mentions and topics are drawn in the c7 colour resource.
                    val color =
                        HeloForegroundColorSpan(textView.context.resources.getColor(R.color.c7))
                    val link = item.link
                    span = UrlClickSpan(
                        link,
                        object : RichSpanClickListener {
                            override fun onClick(url: String, start: Int, end: Int) {
                                // In debug builds a non-empty url is opened directly through
                                // BuzzRouter; otherwise the target is built from the item: a user
                                // profile for a mention, or a topic detail page when forumId is
                                // present.
                                if (AppConfig.IS_DEBUG) {
                                    if (!TextUtils.isEmpty(url)) {
                                        BuzzRouter.getInstance().openUrl(textView.context, url)
                                        return
                                    }
                                    if (item.type == 1) {
                                        BuzzRouter.getInstance().openUrl(
                                            textView.context,
                                            "sslocal://topbuzz/user_profile_v2?user_id=" + item.mentionUserId
                                        )
                                    } else {
                                        val forumId = item.forumId
                                        // A topic without forumId opens nothing.
                                        if (forumId == null) {
                                            return
                                        } else {
                                            SmartRouter.buildRoute(
                                                textView.context,
                                                "//buzz/topic_detail_v2"
                                            )
                                                .withParam("topic_id", forumId).open()
                                        }
                                    }
                                } else {
                                    // Outside debug builds the url is ignored: mentions open the
                                    // user profile route with mentionUserId, and topics with a
                                    // forumId log a topic click and then open the hashtag detail
                                    // route.
                                    when {
                                        item.type == 1 -> {
                                            SmartRouter.buildRoute(
                                                AppContextHolder.context,
                                                "//topbuzz/user_profile"
                                            ).withParam("user_id", item.mentionUserId as Serializable?).open()
                                        }
                                        item.type == 2 -> {
                                            if (item.forumId == null) return
                                            // Builds a new helper from the list's event parameters
                                            // and adds the topic id, click source and topic class;
                                            // the same parameters are logged and then passed to
                                            // the route as a bundle.
                                            val eventHelper =
                                                EventParamHelper(eventParamHelper, javaClass.simpleName)
                                            eventHelper.putParam(
                                                "topic_id",
                                                item.forumId.toString()
                                            )
                                            eventHelper.putParam(
                                                "topic_click_by",
                                                "group_detail"
                                            )
                                            eventHelper.putInt("topic_class", 1)
                                            TopicEventLogger.logTopicClick(eventHelper)

                                            SmartRouter.buildRoute(
                                                AppContextHolder.context,
                                                "//topbuzz/hashtag_detail"
                                            )
                                                .withParam("forum_id", item.forumId.toString())
                                                .withParam(eventHelper.toBundle(null)).open()
                                        }
                                    }
                                }
                            }
                        },
                        item.type
                    )
                    // The colour span and the click span cover the same range, from start to start
                    // plus length.
                    spannableContent.setSpan(color, item.start, item.start + item.length, 33)
                    spannableContent.setSpan(span, item.start, item.start + item.length, 33)
                }
                else -> {
                    // Other types are shown as a link icon span labelled Link that carries the
                    // item's link, paired with a click span that opens the tapped url through
                    // BuzzRouter.
                    val imageSpan =
                        MentionSpan(textView.context, R.drawable.vector_link, 2)
                    imageSpan.color = textView.context.resources.getColor(R.color.c7)
                    imageSpan.name = "Link"
                    imageSpan.text = item.link
                    val link = item.link
                    span = UrlClickSpan(
                        link,
                        object : RichSpanClickListener {
                            override fun onClick(url: String, start: Int, end: Int) {
                                BuzzRouter.getInstance().openUrl(textView.context, url)
                            }
                        },
                        item.type
                    )
                    // The icon span ends one character before the click span. Example: start 5 and
                    // length 10 give 5 to 14 for the icon and 5 to 15 for the click span.
                    spannableContent.setSpan(
                        imageSpan,
                        item.start,
                        item.start + item.length - 1,
                        33
                    )
                    spannableContent.setSpan(span, item.start, item.start + item.length, 33)
                }
            }
        }
        // The text is set once, after all spans are added.
        textView.text = spannableContent
    }
}
