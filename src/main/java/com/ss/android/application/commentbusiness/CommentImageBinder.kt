/*
 * Binds a comment's first image into the CommentImageView expected as the container's first child.
 * It also tells whether a comment belongs to the logged-in user.
 */
package com.ss.android.application.commentbusiness

import android.view.ViewGroup
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.article.comment.Comment
import com.ss.android.buzz.BzImage

object CommentImageBinder {
@JvmStatic
fun bindComments(commentImageContainer: ViewGroup?, comment: Comment) {
    var commentImage: BzImage? = null
    val commentImages = comment.imageList
    if (commentImages != null && commentImages.isNotEmpty()) {
        commentImage = commentImages[0]
    }
    // A comment with a null or empty imageList passes null, which makes the image view hide
    // itself.
    bindImage(commentImageContainer, commentImage)
}

fun bindImage(commentImageContainer: ViewGroup?, commentImage: BzImage?) {
    if (commentImageContainer == null) {
        return
    }

    // If the first child is not a CommentImageView, or there is no child, the container is left
    // unchanged.
    val commentImageView =
        if (commentImageContainer.childCount > 0) commentImageContainer.getChildAt(0) else null
    (commentImageView as? CommentImageView)?.setImage(commentImage)
}

fun isCurrentUserComment(comment: Comment): Boolean {
    return AccountSession.getInstance().isLoggedIn && AccountSession.getInstance().userId == comment.userId
}

/** The user's own comments stand out in the bubble style. */
fun shouldHighlight(comment: Comment) = isCurrentUserComment(comment)
}
