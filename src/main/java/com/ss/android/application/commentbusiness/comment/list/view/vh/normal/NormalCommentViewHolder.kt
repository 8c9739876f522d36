/*
 * Binds one top-level comment row in a comment list: the author's avatar and name, the comment
 * text with rich spans, its images, the like button, a strip of liker avatars and an optional
 * article link card. bind runs in a fixed order: comment info and like action first, then the
 * liker strip, then the article link. A like tap reports an event, goes through SignInGuard, runs
 * the like animation and then edits the item's likeUsers list in place before rebinding the strip.
 * isAnimating is shared between tryAnimateLike and a delayed reset Runnable, which blocks repeat
 * taps for 500 ms.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.image.loadSimpleImage
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.view.text.CommentTextBinder
import com.ss.android.application.commentbusiness.CommentImageBinder
import com.ss.android.application.commentbusiness.comment.list.view.CommentActionsHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder.CommentActions
import com.ss.android.application.commentbusiness.comment.list.view.vh.ReplyViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.ReplyViewHolder.ReplyActions
import com.ss.android.application.community.CommunityConfig
import com.ss.android.application.community.action.CommunityActionCallback
import com.ss.android.application.community.action.SignInGuard
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.commentcore.createImpressionItem
import com.ss.android.commentcore.list.item.CommentListItem2
import com.ss.android.commentcore.list.detail.CommentDetail.ArticleLinkInfo
import com.ss.android.commentcore.list.detail.model.CommentDetailParams
import com.ss.android.coremodel.AuthorVerifyInfo
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.ImageUtils
import com.ss.android.uilib.utils.UserTypeLabeler
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.utils.dpToPx

open class NormalCommentViewHolder protected constructor(itemView: View)
    : ReplyViewHolder(itemView) {
    /**
     * Inflates the normal comment layout with attachToRoot false, so the RecyclerView attaches the
     * view later and parent only supplies layout params.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) :  this(inflater.inflate(R.layout.comment_list_main_comment_normal, parent, false))

    private var isAnimating = false

    /**
     * The layout root must implement ImpressionView, or this cast throws ClassCastException when
     * the holder is built.
     */
    private val commentAreaView: ImpressionView = itemView as ImpressionView

    private val avatarView = itemView.findViewById<SSImageView?>(R.id.ss_avatar)
    private val userNameView = itemView.findViewById<AutoCollapseTextView?>(R.id.ss_user)
    private val shiningView = itemView.findViewById<ShiningView?>(R.id.shining_view)
    private val hotIconView = itemView.findViewById<View?>(R.id.hot_icon)
    private val contentView = itemView.findViewById<TextView?>(R.id.ss_content)
    private val imageContainer = itemView.findViewById<ViewGroup?>(R.id.comment_image_container)
    @JvmField protected val likeView = itemView.findViewById<SimpleDetailActionItemView?>(R.id.dig_view)
    private val actionsHolder = CommentActionsHolder(itemView.findViewById(R.id.info_container))

    private val likeAvatarContainer = itemView.findViewById<ViewGroup?>(R.id.like_avatar_container)
    /**
     * Five fixed avatar slots. Each is null when the container or that id is missing, so
     * bindLikeUsers shows at most five likers whatever the list size.
     */
    private val likeAvatars = arrayOf(
        likeAvatarContainer?.findViewById<SSImageView?>(R.id.like_avatar_0),
        likeAvatarContainer?.findViewById<SSImageView?>(R.id.like_avatar_1),
        likeAvatarContainer?.findViewById<SSImageView?>(R.id.like_avatar_2),
        likeAvatarContainer?.findViewById<SSImageView?>(R.id.like_avatar_3),
        likeAvatarContainer?.findViewById<SSImageView?>(R.id.like_avatar_4))
    private val likesCountView = likeAvatarContainer?.findViewById<TextView?>(R.id.likes_count)

    // article link
    private val articleLinkContainer: View? = itemView.findViewById(R.id.article_link_container)
    private val articleLinkImage: SSImageView? = articleLinkContainer?.findViewById(R.id.article_link_image)
    private val articleLinkTitle: TextView? = articleLinkContainer?.findViewById(R.id.article_link_title)
    /**
     * Eight values read as x/y pairs per corner in Android's rounded-rect order: top-left and
     * bottom-left get 4dp, and the right corners stay square.
     */
    private val articleLinkRadii = run {
        val radius = 4.dpToPx(itemView.context).toFloat()
        floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
    }

    /**
     * Both optional blocks start hidden, so a row only shows them once bindLikeUsers or
     * bindArticleLink decides to.
     */
    init {
        likeAvatarContainer?.visibility = View.GONE
        articleLinkContainer?.visibility = View.GONE

        if (AppConfig.IS_DEBUG) {
            likeView?.setIconResIds(R.drawable.ic_like_cover, R.drawable.ic_like_light)
        }
    }

    protected fun getLikeView(): SimpleDetailActionItemView? = likeView
    protected fun setAnimating(value: Boolean) {
        this.isAnimating = value
    }

    override fun bind(data: CommentListItem2, callback: ReplyActions) {
        val comment = data.comment
        bindCommentInfo(data, comment, callback)
        bindLikeUsers(data.likeUsers, comment, callback)

        bindArticleLink(comment, data.articleLink, callback)
    }

    /**
     * The actions holder may delete when the comment belongs to the current user or when
     * comment.canDelete() is true. The actions row is always bound hidden.
     */
    protected open fun bindCommentInfo(data: CommentListItem2, comment: Comment, callback: ReplyActions) {
        val likeUsers = data.likeUsers
        val isCurrentUser = CommentImageBinder.isCurrentUserComment(comment)
        actionsHolder.bind(comment, isCurrentUser || (!isCurrentUser && comment.canDelete()), callback)
        actionsHolder.setActionsVisible(false)

        bindComment(comment, callback)
        bindLikeAction(data, comment, callback)
    }

    /**
     * Takes CommentActions rather than ReplyActions, so it needs only the impression, click and
     * event-param members of the callback.
     */
    protected fun bindComment(comment: Comment, callback: CommentActions) {
        // impression
        callback.impressionManager.bindImpression(
            callback.impressionGroup,
            comment.createImpressionItem(callback.impressionPosition),
            commentAreaView
        )

        // The name is set here for both builds. Outside the community version, CommentTextBinder
        // then rebinds userNameView from the comment.
        avatarView?.loadSimpleImage(comment.userAvatar, R.drawable.ic_user_avatar_default, true)
        userNameView?.text = comment.userName
        val authVerifyInfo: AuthorVerifyInfo = UserTypeUtils.parseVerifyInfo(comment.userAuthInfo)
        if (CommunityConfig.isCommunityVersion) {
            userNameView?.text = comment.userName
            UserTypeLabeler.label(userNameView, authVerifyInfo)
        } else {
            CommentTextBinder.bindComment(userNameView, comment)
        }
        shiningView?.apply { ImageUtils.showShining(this, authVerifyInfo) }

        // hot comment icon
        hotIconView?.visibility = if (comment.isGodComment) View.VISIBLE else View.INVISIBLE

        // text
        val richContents = comment.richContents
        // With no rich spans the plain text is shown as is; otherwise the span ranges decide how
        // much padding to add.
        if (richContents.isNullOrEmpty()) {
            contentView?.text = comment.text
        } else {
            // spaceLength ends as the largest amount any span runs past the text end, and 0 if
            // none do. Example: text of length 10 and a span with start 8 and length 5 give 8+5-10
            // = 3, so three spaces are appended before the spans are applied.
            var spaceLength = 0
            val textLength = comment.text.length
            richContents.forEach {
                val trailingOverLength = it.start + it.length - textLength
                if (trailingOverLength > spaceLength) {
                    spaceLength = trailingOverLength
                }
            }

            val content = StringBuilder().append(comment.text).append(contentView?.let { RichTextBinder.makeSpaces(it, spaceLength) }).toString()
            contentView?.let { RichTextBinder.bindRichText(it, content, richContents, callback.getEventParams()) }
        }
        // Visibility follows comment.text, not the padded content, so a blank comment hides the
        // view even when it has rich spans.
        contentView?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE

        // images
        CommentImageBinder.bindComments(imageContainer, comment)

        // events
        itemView.setOnClickListener { callback.onCommentClick(comment) }
        // The listener returns callback.canReply's result, so the long press counts as handled
        // only when that returns true.
        itemView.setOnLongClickListener { callback.canReply(comment) }
        avatarView?.setOnClickListener { callback.onAvatarClick(comment) }
    }

    /**
     * Rebinds the like count and the selected state from the comment each time, then sets a click
     * listener that captures this data and comment.
     */
    protected open fun bindLikeAction(data: CommentListItem2, comment: Comment, callback: ReplyActions) {
        val likeUsers = data.likeUsers
        likeView?.text = NumberFormatter.format(itemView.context, comment.diggCount.toLong())
        likeView?.isSelected = comment.isUserDigg
        likeView?.setOnClickListener {
            // The like event is sent before the sign-in check. It is skipped when the comment is
            // already liked or was written by the current user.
            if (!comment.isUserDigg && !CommentImageBinder.isCurrentUserComment(comment)) {
                CommentLikeEvent(comment, callback.getEventParams()).report()
            }
            SignInGuard.requestSignIn("comment_like", null, getLikeView()!!.context, callback.getEventParams(),  object: CommunityActionCallback {
                override fun onActionAllowed(v: View?, platform: String?) {
                    // The like list is only touched when the animation started. A tap refused by
                    // tryAnimateLike leaves likeUsers as it is.
                    val tryAnimate = tryAnimateLike(likeUsers, comment, callback)
                    if (tryAnimate) {
                        updateLikeUsers(data, comment.isUserDigg, callback)
                    }
                }

                override fun onActionDenied(platform: String?) {
                }
            })
        }
    }

    /**
     * Returns false without any change while a previous animation is running or when
     * listener.canDelete(comment) is false. It reads comment.isUserDigg and diggCount as they
     * stand; this method never changes them.
     */
    protected fun tryAnimateLike(likeUsers: MutableList<CommentDetailParams>, comment: Comment, listener: CommentActions): Boolean {
        if (isAnimating || !listener.canDelete(comment)) {
            return false
        }

        isAnimating = true

        if (comment.isUserDigg) {
            likeView?.apply { setSelectedAnimated(true, true) }
        } else {
            likeView?.apply { setSelectedAnimated(false, true) }
        }
        likeView?.text = NumberFormatter.format(itemView.context, comment.diggCount.toLong())

        // keep the current user at most once in the like list
        if (AppConfig.IS_DEBUG) {
            // Only the first entry with the current user's id is removed, then the user is put
            // back at index 0 if the comment is liked.
            val originUser = likeUsers.find { it.userId == AccountSession.getInstance().userId }
            if (originUser != null) {
                likeUsers.remove(originUser)
            }
            if (comment.isUserDigg) {
                likeUsers.add(0, AccountSession.getCommentDetailParams())
            }

            bindLikeUsers(likeUsers, comment, listener as ReplyActions)
        }

        val statusResetAction = Runnable {
            setAnimating(false)
        }

        // After 500 ms isAnimating is cleared, so taps inside that window return false from the
        // guard above.
        itemView.postDelayed(statusResetAction, 500)

        return true
    }

    /**
     * Edits data.likeUsers in place, so the change stays on the list item for later binds.
     * Logged-out users cause no change.
     */
    private fun updateLikeUsers(data: CommentListItem2, digging: Boolean, callback: ReplyActions) {
        if (!AccountSession.getInstance().isLoggedIn()) {
            return
        }

        if (digging) {
            // Adds the user at the front only when absent, so repeated likes never duplicate them.
            // The strip is rebound only when something was added.
            if (data.likeUsers.find { it.userId == AccountSession.getInstance().userId } == null) {
                data.likeUsers.add(0, CommentDetailParams(AccountSession.getInstance().userId, AccountSession.getInstance().userName, AccountSession.getInstance().avatarUrl, false, AccountSession.getInstance().sessionKey))
                bindLikeUsers(data.likeUsers, data.comment, callback)
            }
        } else {
            // Unliking removes every entry with the user's id and then always rebinds the strip.
            data.likeUsers.removeAll { it.userId == AccountSession.getInstance().userId }
            bindLikeUsers(data.likeUsers, data.comment, callback)
        }
    }

    /**
     * A null link hides the card. This matters because a recycled holder may still show the
     * previous row's card.
     */
    private fun bindArticleLink(comment: Comment, articleLink: ArticleLinkInfo?, callback: ReplyActions) {
        if (articleLink == null) {
            articleLinkContainer?.visibility = View.GONE
            return
        }

        articleLinkContainer?.visibility = View.VISIBLE
        articleLinkImage?.loadSimpleImage(articleLink.imageUrl, radii = articleLinkRadii)
        articleLinkTitle?.text = articleLink.title
        articleLinkContainer?.setOnClickListener { callback.onReplyClick(comment, articleLink) }
    }

    /**
     * With diggCount of 0 or less the whole strip is hidden, whatever likeUsers holds. Otherwise
     * the count text uses diggCount as the plural quantity.
     */
    protected fun bindLikeUsers(likeUsers: List<CommentDetailParams>, comment: Comment, listener: ReplyActions) {
        val digCount = comment.diggCount
        if (digCount > 0) {
            likeAvatarContainer?.visibility = View.VISIBLE
            likeAvatarContainer?.setOnClickListener { listener.onMoreClick(comment) }
            likesCountView?.text = itemView.resources.getQuantityString(R.plurals.comment_detail_like_with_param, comment.diggCount, NumberFormatter.format(itemView.context, digCount.toLong()))
            if (likeUsers.isNotEmpty()) {
                // Slot i shows likeUsers[i] while i < size; the rest are hidden. Example: 2 likers
                // show slots 0 and 1 and hide slots 2 to 4, and 7 likers fill all 5 slots.
                likeAvatars.forEachIndexed { index, it ->
                    if (index < likeUsers.size) {
                        it?.visibility = View.VISIBLE
                        it?.loadSimpleImage(likeUsers[index].avatarUrl, R.drawable.vector_pic_face, true)
                    } else {
                        it?.visibility = View.GONE
                    }
                }
            } else {
                likeAvatars.forEach { it?.visibility = View.GONE }
            }
        } else {
            likeAvatarContainer?.visibility = View.GONE
        }
    }
}
