/*
 * Binds one comment row: avatar, name with verification label, rich content text, hot badge,
 * action bar and like button. bind passes the ReplyItem's comment to bindComment, which binds the
 * action holder, then bindContent, then bindLikeAction; subclasses can override the last two. Taps
 * are routed to the CommentActions callback through small listener objects rebuilt on every bind.
 * The isAnimating flag, shared by the like click path and a delayed reset, keeps a like animation
 * from restarting within 500 ms.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.app.image.loadSimpleImage
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentContentTextView
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.comment.list.view.text.CommentTextBinder
import com.ss.android.application.commentbusiness.CommentImageBinder
import com.ss.android.application.commentbusiness.comment.list.view.CommentActionsHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder.CommentActions
import com.ss.android.application.community.CommunityConfig
import com.ss.android.application.community.action.CommunityActionCallback
import com.ss.android.application.community.action.SignInGuard
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.commentcore.createImpressionItem
import com.ss.android.commentcore.list.item.ReplyItem
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.ImageUtils
import com.ss.android.uilib.utils.UserTypeLabeler
import com.ss.android.uilib.utils.UserTypeUtils

open class CommentItemViewHolder protected constructor(itemView: View) : CommentViewHolder(itemView) {
    /**
     * Set when a like animation starts and cleared by a post 500 ms later; while it is true,
     * tryAnimateLike does nothing and returns false.
     */
    private var isAnimating: Boolean = false
    /**
     * The layout root must implement ImpressionView, otherwise construction fails with a
     * ClassCastException.
     */
    private val impressionView = itemView as ImpressionView
    /**
     * Nullable lookups let a layout omit a view; the bind methods mostly skip a missing view
     * through safe calls.
     */
    private val avatarView = itemView.findViewById<SSImageView?>(R.id.ss_avatar)
    private val userNameView = itemView.findViewById<AutoCollapseTextView?>(R.id.ss_user)
    private val shiningView = itemView.findViewById<ShiningView?>(R.id.shining_view)
    private val contentView = itemView.findViewById<TextView?>(R.id.ss_content)
    @JvmField protected val likeView = itemView.findViewById<SimpleDetailActionItemView?>(R.id.dig_view)
    private val hotIconView = itemView.findViewById<View?>(R.id.hot_icon)
    /**
     * Unlike the views above, info_container is required, because the actions holder is built from
     * it directly.
     */
    private val infoView =
        CommentActionsHolder(itemView.findViewById<View>(R.id.info_container))
    /**
     * Captures the ems limit from the inflated layout so bindContent can restore it on recycled
     * holders; it is 0 when the content view is not a CommentContentTextView.
     */
    private val maxEms = (contentView as? CommentContentTextView)?.maxEms ?: 0

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(
        inflater.inflate(
            R.layout.comment_list_comment_item_normal,
            parent,
            false
        )
    )

    init {
        // The like icons are replaced only when the build number equals one of these two values.
        if (AppConfig.BUILD_NUMBER == 1342 || AppConfig.BUILD_NUMBER == 1346) {
            likeView?.setIconResIds(R.drawable.ic_like_cover, R.drawable.ic_like_light)
        }
    }

    protected fun getLikeView(): SimpleDetailActionItemView? {
        return likeView
    }

    protected fun setAnimating(animating: Boolean) {
        isAnimating = animating
    }


    /**
     * Only the comment inside the ReplyItem is used.
     */
    override fun bind(data: ReplyItem, callback: CommentActions) {
        bindComment(data.comment, callback)
    }

    protected fun bindComment(comment: Comment, callback: CommentActions) {
        val isMyComment = CommentImageBinder.isCurrentUserComment(comment)
        // The second argument is true when the current user wrote the comment or, failing that,
        // when canDelete returns true.
        infoView.bind(
            comment,
            isMyComment || (!isMyComment && comment.canDelete()),
            callback
        )
        // Actions are hidden on every bind, so a recycled row never keeps the previous comment's
        // visible actions.
        infoView.setActionsVisible(false)
        bindContent(comment, callback)
        bindLikeAction(comment, callback)
    }

    protected open fun bindLikeAction(comment: Comment, listener: CommentActions) {
        likeView?.isSelected = comment.isUserDigg
        // A new listener is set on every bind so it captures this comment and callback.
        likeView?.setOnClickListener {
            // The like event is reported only for a comment not yet liked and not written by the
            // current user, and it is reported before the sign-in check runs.
            if (comment.isUserDigg.not() && !CommentImageBinder.isCurrentUserComment(comment)) {
                CommentLikeEvent(comment, listener.getEventParams()).report()
            }

            // The animation runs only when SignInGuard reports the action allowed; a denial leaves
            // the row unchanged.
            SignInGuard.requestSignIn(
                "comment_like",
                null,
                getLikeView()?.context,
                listener.getEventParams(),
                object : CommunityActionCallback {
                    override fun onActionAllowed(actionView: View?, action: String?) {
                        tryAnimateLike(comment, listener)
                    }

                    override fun onActionDenied(action: String?) {
                    }
                })
        }
        setLikeCount(comment.diggCount.toLong())
    }

    private fun setLikeCount(count: Long) {
        // NumberFormatter produces the displayed count text using the item view's context.
        likeView?.text = NumberFormatter.format(itemView.context, count)
    }

    /**
     * Returns true only when it started an animation. It animates toward the selection given by
     * comment.isUserDigg as read now and refreshes the count from diggCount, so both must already
     * hold the new state when this is called. Example: a second tap within 500 ms of the first
     * finds isAnimating true and returns false.
     */
    protected fun tryAnimateLike(comment: Comment, listener: CommentActions): Boolean {
        if (!isAnimating && listener.canDelete(comment)) {
            isAnimating = true
            if (comment.isUserDigg) {
                likeView?.setSelectedAnimated(true, true)
            } else {
                likeView?.setSelectedAnimated(false, true)
            }
            setLikeCount(comment.diggCount.toLong())
            // Clears the flag after 500 ms through the view's message queue.
            itemView.postDelayed({ setAnimating(false) }, 500)
            return true
        }
        return false
    }

    protected open fun bindContent(comment: Comment, callback: CommentActions) {
        // Registers this row with the callback's impression manager, using the callback's current
        // impression position for the item.
        callback.impressionManager.bindImpression(
            callback.impressionGroup,
            comment.createImpressionItem(callback.impressionPosition),
            impressionView
        )

        // Falls back to the default avatar drawable.
        avatarView?.loadSimpleImage(comment.userAvatar, R.drawable.ic_user_avatar_default, true)

        userNameView?.text = comment.userName
        // The parsed verification info feeds both the name label and the shining view.
        val info = UserTypeUtils.parseVerifyInfo(comment.userAuthInfo)
        // In the community version the name gets a user-type label; otherwise CommentTextBinder
        // binds the name from the comment.
        if (CommunityConfig.isCommunityVersion) {
            userNameView?.text = comment.userName
            UserTypeLabeler.label(userNameView, info)
        } else {
            CommentTextBinder.bindComment(userNameView, comment)
        }

        shiningView?.let { ImageUtils.showShining(it, info) }

        // INVISIBLE, not GONE, keeps the icon's space in the layout whether or not the comment is
        // hot.
        hotIconView?.visibility = if (comment.isGodComment) View.VISIBLE else View.INVISIBLE

        // Both branches set a width limit on every bind because holders are recycled: top-level
        // comments are expanded and get back the layout's ems limit, other comments are collapsed
        // with the width limit lifted.
        when {
            comment.isTopLevel -> {
                (contentView as? CommentContentTextView)?.setExpanded(true)
                contentView?.maxEms = maxEms
            }
            else -> {
                (contentView as? CommentContentTextView)?.setExpanded(false)
                contentView?.maxWidth = Integer.MAX_VALUE
            }
        }

        val richText = comment.richContents
        // A null and an empty span list are treated alike: the plain text is set.
        if (richText == null || richText.isEmpty()) {
            contentView?.text = comment.text
        } else {
            val originLength = comment.text.length
            // Pad the text so spans reaching past its end stay in range
            val extraLength = richText.fold(0) { calc, item ->
                if (item.start + item.length > originLength) {
                    maxOf(calc, item.start + item.length - originLength)
                } else {
                    calc
                }
            }
            // Example: text of length 10 with spans (start 8, length 5) and (start 2, length 3)
            // gives overshoots of 3 and none, so extraLength is 3 and three spaces make the text
            // 13 long.
            val tweakedText =
                comment.text + contentView?.let { RichTextBinder.makeSpaces(it, extraLength) }
            contentView?.let {
                RichTextBinder.bindRichText(
                    it,
                    tweakedText,
                    richText,
                    callback.getEventParams()
                )
            }
        }

        // Visibility depends on the comment's own text, not the padded text, so a blank comment
        // hides the view even when spans were bound.
        contentView?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE

        // Listeners are replaced on every bind so they carry the current comment; the long-click
        // one returns canReply's result, which decides whether the long press is consumed.
        itemView.setOnClickListener(CommentClickListener(callback, comment))
        itemView.setOnLongClickListener(CommentLongClickListener(callback, comment))
        avatarView?.setOnClickListener(CommentAvatarClickListener(callback, comment))
    }
}
