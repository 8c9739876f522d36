/*
 * Binds the top comment of a bubble detail page, with like handling that also keeps the list of
 * liking users in step. bindCommentInfo shows the like state and count. A click reports a like
 * event for an unliked comment and passes through SignInGuard. On an accepted toggle it refreshes
 * the button and calls loadReplies with the new state. loadReplies edits data.likeUsers in place
 * and hands the list to tryAnimateLike, so that list is state shared with anything else that reads
 * the same CommentListItem2.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.CommentImageBinder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder.CommentActions
import com.ss.android.application.commentbusiness.comment.list.view.vh.ReplyViewHolder.ReplyActions
import com.ss.android.application.commentbusiness.comment.list.view.vh.normal.NormalCommentViewHolder
import com.ss.android.application.community.action.CommunityActionCallback
import com.ss.android.application.community.action.SignInGuard
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.commentcore.list.detail.model.CommentDetailParams
import com.ss.android.commentcore.list.item.CommentListItem2

class BubbleMainCommentViewHolder : NormalCommentViewHolder {

    /**
     * Null when the layout has no content_container; every use below goes through a safe call.
     */
    private val contentContainer: LinearLayout?

    constructor(inflater: LayoutInflater, parent: ViewGroup)
        : super(inflater.inflate(R.layout.comment_list_main_comment_bubble, parent, false)) {
        contentContainer = itemView.findViewById(R.id.content_container)
    }

    override fun bindCommentInfo(data: CommentListItem2, comment: Comment, callback: ReplyActions) {
        // The like-user list is read once at bind time and captured by the click listener below.
        val params = data.likeUsers
        // The highlight state is set only in debug builds; otherwise this method leaves the
        // container's selected state untouched.
        if (AppConfig.IS_DEBUG) {
            contentContainer?.let {
                it.isSelected = CommentImageBinder.shouldHighlight(comment)
            }
        }

        // bind like section
        likeView?.isSelected = comment.isUserDigg
        likeView?.text = NumberFormatter.format(itemView.context, comment.diggCount.toLong())

        likeView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // As in the comment row, the event is reported before the sign-in check, so it is
                // sent even if sign-in is then denied.
                if (!comment.isUserDigg) {
                    CommentLikeEvent(comment, callback.getEventParams()).report()
                }
                SignInGuard.requestSignIn("comment_like", null, likeView!!.context, callback.getEventParams(), object : CommunityActionCallback {
                    override fun onActionAllowed(view: View?, loginFrom: String?) {
                        // The cast requires the callback given to bindCommentInfo to also
                        // implement CommentActions; otherwise a ClassCastException is thrown once
                        // the like is allowed.
                        if (this@BubbleMainCommentViewHolder.tryAnimateLike(params, comment, callback as CommentActions)) {
                            val count = comment.diggCount
                            // Selection is set here without animation, unlike the bubble comment
                            // row.
                            likeView?.setSelected(comment.isUserDigg)
                            likeView?.text = NumberFormatter.format(itemView.context, count.toLong())
                            // After an accepted toggle, the current user's entry in likeUsers
                            // is added or removed to match the new like state.
                            loadReplies(data, comment.isUserDigg, callback)
                        }
                    }

                    override fun onActionDenied(loginFrom: String?) {
                    }
                })
            }
        })
    }

    /**
     * Keeps likeUsers in step with the current user's like. Liking adds the user once and
     * unliking removes every entry with the user's id. Does nothing when logged out.
     */
    private fun loadReplies(data: CommentListItem2, isLiked: Boolean, callback: ReplyActions) {
        // A logged-out user gets no list change and no tryAnimateLike call.
        if (!AccountSession.getInstance().isLoggedIn) {
            return
        }
        if (isLiked) {
            // The find guard makes liking idempotent: if the user is already listed, nothing is
            // added and tryAnimateLike is skipped.
            val reply = data.likeUsers.find { it.userId == AccountSession.getInstance().userId }
            if (reply == null) {
                // Inserting at index 0 puts the current user first. For example, if user C likes
                // and the list is [A, B], it becomes [C, A, B].
                data.likeUsers.add(0,
                        CommentDetailParams(AccountSession.getInstance().userId,
                                AccountSession.getInstance().userName,
                                AccountSession.getInstance().avatarUrl,
                                false,
                                AccountSession.getInstance().userAuthInfo))
                this.tryAnimateLike(data.likeUsers, data.comment, callback as CommentActions)
            }
        }
        if (!isLiked) {
            // removeAll changes nothing when the user is absent, but the list is still pushed to
            // tryAnimateLike.
            data.likeUsers.removeAll { it.userId == AccountSession.getInstance().userId }
            this.tryAnimateLike(data.likeUsers, data.comment, callback as CommentActions)
        }
    }
}
