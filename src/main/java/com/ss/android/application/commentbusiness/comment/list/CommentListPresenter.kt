package com.ss.android.application.commentbusiness.comment.list

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.CommentDeleteDialogType
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.commentcore.list.CommentListModel
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * 评论列表页面
 */
interface CommentListPresenter {
  /**
   * 绑定 View 和 数据
   */
  fun attachView(
    view: CommentListView,
    dataProvider: CommentListModel,
    eventHelper: EventParamHelper,
    displayType: CommentListDisplayType
  )

  /**
   * Called from the detail fragment's onDestroyView. The same presenter gets attachView again in
   * onViewCreated if the fragment's view is recreated.
   */
  fun destroy()

  /**
   * 加载数据
   */
  fun loadData()

  /**
   * 刷新数据
   */
  fun refresh()

  /**
   * 是否允许自动加载数据
   */
  fun setAutoLoadEnabled(enabled: Boolean)

  /**
   * 评论点赞态改变; false when the comment can't be liked (the user's own)
   */
  fun likeComment(comment: Comment): Boolean

  /** Opens the profile of the comment's author. */
  fun openProfile(comment: Comment)

  /**
   * 弹出删除弹窗
   */
  fun showDeleteDialog(comment: Comment, deleteSourceType: CommentDeleteDialogType)

  /** Opens the comment's detail: the comment with its replies. */
  fun openCommentDetail(comment: Comment)

  /**
   * 删除评论
   */
  fun removeCommentById(commentId: Long)

  /** Drops the comments of a user the current user blocked. */
  fun removeCommentsByUser(userId: Long)

  /**
   * 举报评论
   */
  fun reportComment(comment: Comment)

  /**
   * 打开评论编辑（发表评论 / 回复评论）
   */
  fun onWriteCommentEntryClick(entryHint: String, replyTarget: Comment? = null)
}
