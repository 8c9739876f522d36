package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.View
import android.widget.Toast
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentViewHolder.CommentActions
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.toast.ToastUtils

/**
 * Opens the comment only when NetworkUtils.isNetworkAvailable returns true for the view's context. Otherwise it
 * shows a short no-network toast.
 */
internal class CommentClickListener(private val listener: CommentActions, private val comment: Comment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (NetworkUtils.isNetworkAvailable(v.context)) {
            listener.onCommentClick(comment)
        } else {
            ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT)
        }
    }
}
