/*
 * Binds a bubble-styled comment row on top of CommentItemViewHolder. The constructor inflates the
 * bubble layout and looks up the image and content containers once. bindContent adds comment
 * images and a highlight state after the parent's binding, and bindLikeAction replaces the like
 * button's behavior. The button first shows the comment's current like state and count. A click
 * reports a like event, asks SignInGuard for permission, and then calls tryAnimateLike.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.CommentImageBinder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder.CommentActions
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.CommentItemViewHolder
import com.ss.android.application.community.action.CommunityActionCallback
import com.ss.android.application.community.action.SignInGuard
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.utils.dpToPx

open class BubbleCommentViewHolder : CommentItemViewHolder {

    private val imageContainer: ViewGroup?
    private val contentContainer: View?
    private val imagePadding: Int

    constructor(layoutInflater: LayoutInflater, parent: ViewGroup)
        : super(layoutInflater.inflate(R.layout.comment_list_comment_item_bubble, parent, false)) {
        imageContainer = itemView.findViewById(R.id.comment_image_container)
        contentContainer = itemView.findViewById(R.id.content_container)
        imagePadding = dpToPx(4, parent.context).toInt()
    }

    override fun bindContent(comment: Comment, callback: CommentActions) {
        // The parent binds first, so the images and highlight state set below are applied on top
        // of its result.
        super.bindContent(comment, callback)

        // bind images
        imageContainer?.let {
            CommentImageBinder.bindComments(it, comment)
        }

        // The !! makes content_container mandatory in this layout: a missing view throws here,
        // while a missing image container is simply skipped.
        contentContainer!!.isSelected = CommentImageBinder.shouldHighlight(comment)
    }

    override fun bindLikeAction(comment: Comment, callback: CommentActions) {
        likeView?.isSelected = comment.isUserDigg
        likeView?.text = NumberFormatter.format(itemView.context, comment.diggCount.toLong())
        likeView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The event is reported only for a comment not yet liked, and before the sign-in
                // check, so it is sent even if sign-in is then denied.
                if (!comment.isUserDigg) {
                    CommentLikeEvent(comment, callback.getEventParams()).report()
                }
                SignInGuard.requestSignIn("comment_like", null, itemView.context, callback.getEventParams(), object : CommunityActionCallback {
                    override fun onActionAllowed(view: View?, loginFrom: String?) {
                        // Selection and count are read from comment only after tryAnimateLike
                        // returns true, so they show the state that call left. On false the view
                        // is left as it was.
                        if (tryAnimateLike(comment, callback)) {
                            val count = comment.diggCount
                            likeView!!.setSelectedAnimated(comment.isUserDigg, true)
                            likeView!!.text = NumberFormatter.format(itemView.context, count.toLong())
                        }
                    }

                    // A denial leaves the button and the comment unchanged.
                    override fun onActionDenied(loginFrom: String?) {
                    }
                })
            }
        })
    }
}
