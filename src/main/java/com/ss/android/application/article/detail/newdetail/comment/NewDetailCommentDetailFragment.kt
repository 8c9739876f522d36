package com.ss.android.application.article.detail.newdetail.comment

import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailFragment2

/** The replies page of a comment on the article detail page; it starts from the host page's arguments. */
class NewDetailCommentDetailFragment : CommentDetailFragment2()
