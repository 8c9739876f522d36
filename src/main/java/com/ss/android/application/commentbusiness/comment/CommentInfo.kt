package com.ss.android.application.commentbusiness.comment

/**
 * Ids and count of a comment
 */
interface CommentInfo {
  val groupId: Long
  val itemId: Long
  val aggrType: Int

  /**
   * Hold the object carrying CommentInfo
   */
  interface CommentInfoProvider {
    /**
     * Lets a holder expose comment ids and count without implementing CommentInfo itself.
     */
    val info: CommentInfo
  }
}
