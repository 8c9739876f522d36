/*
 * Binds a reply row in the bubble style. bind fills in the content, then the like button, then
 * shows or hides the view-all row. bindContent registers the impression and loads the avatar,
 * name, verify label and shining badge. It then builds plain or rich text, binds images, and wires
 * the click, long-click and avatar callbacks to DetailActions. The like button reports an event
 * for an unliked reply, goes through SignInGuard, and then calls animateLike, which uses
 * likeAnimated as a short lock so repeated taps within 500 ms do nothing.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.image.loadSimpleImage
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.CommentImageBinder
import com.ss.android.application.commentbusiness.comment.list.view.vh.DetailViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.ReplyItemViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.RichTextBinder
import com.ss.android.application.community.CommunityConfig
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
import com.ss.android.uilib.utils.UserTypeLabeler
import com.ss.android.uilib.utils.UserTypeUtils

open class BubbleReplyViewHolder : ReplyItemViewHolder {

    private val digView:  SimpleDetailActionItemView?
    private val avatarView:  SSImageView?
    private val userNameView: AutoCollapseTextView?
    private val shiningView: ShiningView?
    private var likeAnimated : Boolean = false

    private val imageContainer: ViewGroup?
    private val contentContainer: View?

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : super( inflater.inflate(R.layout.comment_list_reply_item_bubble, parent, false)) {

        digView = itemView.findViewById(R.id.dig_view)
        avatarView = itemView.findViewById(R.id.ss_avatar)
        userNameView = itemView.findViewById(R.id.ss_user)
        shiningView = itemView.findViewById(R.id.shining_view)
        imageContainer = itemView.findViewById(R.id.comment_image_container)
        contentContainer = itemView.findViewById(R.id.content_container)
        // For these two build numbers only, the like button uses a different pair of icon
        // resources.
        if (AppConfig.BUILD_NUMBER == 1342 || AppConfig.BUILD_NUMBER == 1346) {
            digView?.setIconResIds(R.drawable.ic_like_cover, R.drawable.ic_like_light)
        }
    }

    /**
     * Protected so that subclasses can also set or clear the lock; the delayed runnable in
     * animateLike calls it to end the lock.
     */
    protected fun setLikeAnimating(isAnimating: Boolean) {
        this.likeAnimated = isAnimating
    }

    override fun bind(data: CommentItemData, callback: DetailViewHolder.DetailActions) {
        bindContent(data.comment, data.parentComment, callback)
        bindLikeButton(data.comment, callback)
        // The view-all row shows under the last listed reply of a comment that has more replies;
        // otherwise it is GONE.
        if (data.isLast && data.hasMoreReplies) {
            getViewAllReplies()?.visibility = View.VISIBLE
        } else {
            getViewAllReplies()?.visibility = View.GONE
        }
    }

    private fun bindContent(comment: Comment, parentComment: Comment, callback: DetailViewHolder.DetailActions) {

        // impression
        callback.impressionManager.bindImpression(
                callback.impressionGroup,
                comment.createImpressionItem(callback.impressionPosition),
                getImpressionView())

        // avatar
        avatarView?.loadSimpleImage(comment.userAvatar, R.drawable.ic_user_avatar_default, true)

        // name
        userNameView?.text = comment.userName
        // label
        val info = UserTypeUtils.parseVerifyInfo(comment.userAuthInfo)
        // The user-type label is added only in the community version, while the shining badge
        // below is shown whenever its view exists.
        if (CommunityConfig.isCommunityVersion) {
            UserTypeLabeler.label(userNameView, info)
        }
        shiningView?.let {
            ImageUtils.showShining(it, info)
        }

        // text
        if (comment.richContents.isNullOrEmpty()) {
            // Without rich spans, the plain text is set directly.
            getContentText()?.setText(comment.text)
        } else {

            // maxLength ends as the largest amount by which any span's end passes the text length,
            // or 0 if no span does. For example, with text length 10, spans (start 8, length 5)
            // and (start 2, length 3) end at 13 and 5, so maxLength is 3.
            var maxLength = 0
            val textLength = comment.text.length

            // widest overshoot of a rich span past the end of the text
            comment.richContents?.forEach {
                val end = it.start + it.length
                if (end > textLength) {
                    val length = end - textLength
                    if (length > maxLength) {
                        maxLength = length
                    }
                }
            }
            // Padding spaces for maxLength, from RichTextBinder.makeSpaces, are appended so that
            // every span range falls inside the bound string.
            val text = comment.text + getContentText()?.let { RichTextBinder.makeSpaces(it, maxLength) }
            comment.richContents?.let { items ->
                getContentText()?.let {
                    RichTextBinder.bindRichText(it, text, items, callback.getEventParams())
                }
            }
        }
        // Visibility depends only on comment.text, so a reply with rich spans but blank text still
        // hides the text view.
        getContentText()?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE

        CommentImageBinder.bindComments(imageContainer, comment)

        itemView.setOnClickListener {
            callback.onReplyClick(comment, parentComment)
        }


        itemView.setOnLongClickListener {
            // Returning canReply's result means the long press is consumed only when a reply is
            // allowed.
            return@setOnLongClickListener callback.canReply(comment, parentComment)
        }
        avatarView?.setOnClickListener {
            callback.onAvatarClick(comment)
        }
        // As in the comment row, the !! requires content_container to exist in this layout.
        contentContainer!!.isSelected = CommentImageBinder.shouldHighlight(comment)
    }

    private fun bindLikeButton(comment: Comment, callback: DetailViewHolder.DetailActions) {
        digView?.isSelected = comment.isUserDigg
        digView?.text = NumberFormatter.format(itemView.context, comment.diggCount.toLong())
        digView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reported before the sign-in check, so the event is sent even if sign-in is then
                // denied.
                if (!comment.isUserDigg) {
                    CommentLikeEvent(comment, callback.getEventParams()).report()
                }
                SignInGuard.requestSignIn("comment_like", null, itemView.context, callback.getEventParams(), object : CommunityActionCallback {
                    override fun onActionAllowed(view: View?, loginFrom: String?) {
                        animateLike(comment, callback)
                    }

                    override fun onActionDenied(loginFrom: String?) {
                    }
                })
            }
        })

    }

    private fun animateLike(comment: Comment, callback: DetailViewHolder.DetailActions): Boolean {
        // Both the lock and callback.canDelete(comment) must pass; otherwise nothing changes and
        // false is returned.
        if (!likeAnimated && callback.canDelete(comment)) {
            likeAnimated = true
            // The button shows isUserDigg and diggCount as the comment holds them at this point;
            // this method does not toggle them itself.
            val isDigg = comment.isUserDigg
            digView?.let {
                it.setSelectedAnimated(isDigg, true)
                it.text = NumberFormatter.format(itemView.context, comment.diggCount.toLong())
            }

            // The runnable is posted through itemView and clears likeAnimated after 500 ms, which
            // lets the next tap animate.
            this.itemView.postDelayed(Runnable { setLikeAnimating(false) }, 500)

            return true
        }
        return false
    }
}
