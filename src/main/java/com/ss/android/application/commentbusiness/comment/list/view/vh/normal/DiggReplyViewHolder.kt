/*
 * Binds one reply row in the normal comment list that has its own like button, on top of the
 * shared views kept by ReplyItemViewHolder. bind fills in author, text, images and click handling
 * through bindContent, then the like state and count through bindDiggAction, and last sets the
 * view-all-replies link. A like tap reports an event and passes a sign-in check before it reaches
 * tryAnimateLike. tryAnimateLike shares the likeAnimating flag with setLikeAnimating so that like
 * animations do not overlap.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.image.loadSimpleImage
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.view.text.CommentTextBinder
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.commentbusiness.CommentImageBinder
import com.ss.android.application.commentbusiness.comment.list.view.vh.DetailViewHolder
import com.ss.android.application.community.action.CommunityActionCallback
import com.ss.android.application.community.action.SignInGuard
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.commentcore.createImpressionItem
import com.ss.android.commentcore.list.item.CommentItemData
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.ImageUtils
import com.ss.android.uilib.utils.UserTypeUtils

open class DiggReplyViewHolder : ReplyItemViewHolder {

    /**
     * Inflates the same layout as ReplyItemViewHolder without attaching it, and passes it to the
     * protected view constructor; the parent casts the root view to ImpressionView, so the root
     * must implement it.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : super(inflater.inflate(R.layout.comment_list_reply_item_normal, parent, false))

    private val avatarView: SSImageView? = itemView.findViewById<SSImageView>(R.id.ss_avatar)
    private val imageContainer = itemView.findViewById<ViewGroup>(R.id.comment_image_container)
    private val shiningView: ShiningView? = itemView.findViewById(R.id.shining_view)
    private val contentContainer = itemView.findViewById<View>(R.id.content_container)
    private val userNameView: AutoCollapseTextView? = itemView.findViewById(R.id.ss_user)

    private val diggView = itemView.findViewById<SimpleDetailActionItemView>(R.id.dig_view)?.also {
        // These builds use a different pair of like icons
        if (AppConfig.BUILD_NUMBER == 1342 || AppConfig.BUILD_NUMBER == 1346) {
            it.setIconResIds(R.drawable.ic_like_cover, R.drawable.ic_like_light)
        }
    }
    /**
     * Set by tryAnimateLike and cleared 500 ms later through setLikeAnimating; while it is true,
     * like taps do not animate. Example: taps at 0 ms and 200 ms animate once, and a tap at 600 ms
     * animates again.
     */
    private var likeAnimating = false

    /**
     * Opens the author through callback.onAvatarClick; a new instance is set on each bind, so it
     * always holds the comment bound last.
     */
    private class AvatarClickListener : View.OnClickListener {
        private val callback: DetailViewHolder.DetailActions
        private val comment: Comment

        constructor(callback: DetailViewHolder.DetailActions, comment: Comment) {
            this.callback = callback
            this.comment = comment
        }

        override fun onClick(v: View) {
            callback.onAvatarClick(comment)
        }
    }

    /**
     * Row tap: passes the reply and its parent comment to callback.onReplyClick.
     */
    private class DiggReplyClickListener : View.OnClickListener {
        private val callback: DetailViewHolder.DetailActions
        private val comment: Comment
        private val parentComment: Comment

        constructor(callback: DetailViewHolder.DetailActions, comment: Comment, parentComment: Comment) {
            this.callback = callback
            this.comment = comment
            this.parentComment = parentComment
        }

        override fun onClick(v: View) {
            callback.onReplyClick(comment, parentComment)
        }
    }

    private class DiggReplyLongClickListener : View.OnLongClickListener {
        private val callback: DetailViewHolder.DetailActions
        private val comment: Comment
        private val parentComment: Comment

        constructor(callback: DetailViewHolder.DetailActions, comment: Comment, parentComment: Comment) {
            this.callback = callback
            this.comment = comment
            this.parentComment = parentComment
        }

        /**
         * Returns what callback.canReply answers, so the long press counts as handled only when
         * replying is allowed; otherwise the event passes on.
         */
        override fun onLongClick(v: View): Boolean {
            return callback.canReply(comment, parentComment)
        }
    }

    /**
     * Lets the delayed reset in tryAnimateLike, and subclasses, change the animation guard.
     */
    protected fun setLikeAnimating(animating: Boolean) {
        likeAnimating = animating
    }

    /**
     * Does not call super.bind, so impression binding and listeners come from bindContent, and
     * ReplyItemViewHolder's rounded corners and header styling are not applied. The view-all link
     * shows only on the last reply shown when more exist; isLast=true with hasMoreReplies=false
     * hides it.
     */
    override fun bind(data: CommentItemData, callback: DetailViewHolder.DetailActions) {
        bindContent(data.comment, data.parentComment, callback)
        bindDiggAction(data.comment, callback)
        if (data.isLast && data.hasMoreReplies) {
            getViewAllReplies()?.visibility = View.VISIBLE
        } else {
            getViewAllReplies()?.visibility = View.GONE
        }
    }

    /**
     * Binds impression tracking first, then the avatar (with the default avatar drawable), name,
     * verification badge, body text, images and handlers.
     */
    private fun bindContent(comment: Comment, parentComment: Comment, callback: DetailViewHolder.DetailActions) {
        callback.impressionManager.bindImpression(callback.impressionGroup,
                comment.createImpressionItem(callback.impressionPosition), getImpressionView())
        avatarView?.loadSimpleImage(comment.userAvatar, R.drawable.ic_user_avatar_default, true)
        userNameView?.text = comment.userName
        CommentTextBinder.bindComment(userNameView, comment)
        shiningView?.apply {
            ImageUtils.showShining(this, UserTypeUtils.parseVerifyInfo(comment.userAuthInfo))
        }
        val richContents = comment.richContents
        // With rich contents, the text is built from comment.text and richContents using the
        // C7_test color, and bindRichText wires it up. The plain branch clears movementMethod and
        // the click listener, so none left over from an earlier rich-text bind of this view stays
        // active.
        if (richContents != null) {
            getContentText()?.text = CommentArgsFactory.buildRichText(comment.text, richContents, itemView.resources.getColor(R.color.C7_test))
            CommentArgsFactory.bindRichText(getContentText(), itemView, true, callback.getEventParams())
        } else {
            getContentText()?.apply {
                text = comment.text
                movementMethod = null
                setOnClickListener(null)
            }
        }
        // Hidden when the text is empty or only whitespace, as for a reply that has only images.
        getContentText()?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE
        CommentImageBinder.bindComments(imageContainer, comment)
        itemView.setOnClickListener(DiggReplyClickListener(callback, comment, parentComment))
        itemView.setOnLongClickListener(DiggReplyLongClickListener(callback, comment, parentComment))
        avatarView?.setOnClickListener(AvatarClickListener(callback, comment))
        // Selected only when the reply is the current user's own.
        contentContainer.isSelected = CommentImageBinder.isCurrentUserComment(comment)
    }

    /**
     * Shows the like state and the formatted count from the comment, then sets the tap handler.
     */
    private fun bindDiggAction(comment: Comment, callback: DetailViewHolder.DetailActions) {
        diggView?.apply {
            isSelected = comment.isUserDigg
        }
        diggView?.text = NumberFormatter.format(itemView.context, comment.diggCount.toLong())

        diggView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The like event is reported before sign-in, and only for a reply that is not yet
                // liked and not written by the current user, so it is sent even when sign-in is
                // then denied.
                if (!comment.isUserDigg && !CommentImageBinder.isCurrentUserComment(comment)) {
                    val commentLikeEvent = CommentLikeEvent(comment, callback.getEventParams())
                    commentLikeEvent.report()
                }
                // Only an allowed sign-in leads to tryAnimateLike; a denial leaves the view
                // unchanged.
                SignInGuard.requestSignIn("comment_like", null, itemView.context, callback.getEventParams(), object : CommunityActionCallback {
                    override fun onActionAllowed(view: View?, platform: String?) {
                        tryAnimateLike(comment, callback)
                    }

                    override fun onActionDenied(reason: String?) {}
                })

            }
        })
    }

    /**
     * Returns false and changes nothing while an animation is running or when callback.canDelete
     * rejects the comment. Otherwise it animates the icon to comment.isUserDigg and refreshes the
     * count from comment.diggCount. It does not change those fields, so the view shows whatever
     * they hold at that moment.
     */
    private fun tryAnimateLike(comment: Comment, callback: DetailViewHolder.DetailActions): Boolean {
        if (likeAnimating || !callback.canDelete(comment)) {
            return false
        }
        likeAnimating = true

        diggView?.apply {
            setSelectedAnimated(comment.isUserDigg, true)
        }
        diggView?.text = NumberFormatter.format(itemView.context, comment.diggCount.toLong())

        // Block repeated like animations for a short while
        itemView.postDelayed(object : Runnable {
            override fun run() {
                setLikeAnimating(false)
            }
        }, 500)
        return true
    }
}
