package com.ss.android.application.commentbusiness.comment.list

import android.app.Activity
import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.list.item.CommentListItem
import com.ss.android.framework.page.BaseFragmentPage
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * 评论列表页面
 */
interface CommentListView {

  /**
   * 绑定数据
   */
  fun bindData(data: Collection<CommentListItem>, selectedCommentIndex: Int = -1)

  /**
   * 跳转进入评论详情页
   */
  fun showComment(comment: Comment)

  /**
   * 获取 Page Context
   */
  val pageContext: BaseFragmentPage

  /**
   * 显示评论编辑（发表评论 / 回复评论）
   */
  fun showWriteCommentDialog(position: String, replyTarget: Comment?)

  /**
   * 获取宿主 Activity
   */
  val hostActivity: Activity?

  /**
   * 数据统计 Helper
   */
  fun getEventParamHelper(): EventParamHelper

  /**
   * 获取所在频道名字/分类名字
   */
  fun getCategoryName(): String
}
