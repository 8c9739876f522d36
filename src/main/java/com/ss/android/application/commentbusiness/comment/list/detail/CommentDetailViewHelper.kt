/*
 * Shows a comment's detail page in one of two ways: as a fragment added into a container supplied
 * by the host, or as a CommentDetailDialogFragment when the host reports no container (an id of 0
 * or less). The CommentDetailHost interface supplies the fragment manager, container id, display
 * type, arguments and comment switch. The container id chooses the path in show,
 * getContentFragment and findVisibleDialog alike. On the dialog path only a weak reference to the
 * dialog is kept, so isShowing and dismiss find nothing before show is called or after the dialog
 * has been garbage collected.
 */
package com.ss.android.application.commentbusiness.comment.list.detail

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.detail.newdetail.comment.NewDetailCommentDetailFragment
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailBaseFragment
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailDialogFragment
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailFragment2
import com.ss.android.article.whatshot.R
import java.lang.ref.WeakReference

class CommentDetailViewHelper(
    private val context: CommentDetailHost) {

  companion object {
    private const val CONTENT_DIALOG_FRAGMENT_TAG = "comment_detail_fragment_tag"
  }

  class LikeListShowEvent(private val hostComment: Comment)
  class LikeListDismissEvent(val hostComment: Comment)

  private var dialogFragmentRef: WeakReference<CommentDetailDialogFragment>? = null

  /**
   * The fragment manager is force-unwrapped, so a host that returns null throws here. On the
   * dialog path the host's arguments, display type and comment switch are passed to a new dialog
   * each call.
   */
  fun show(hostComment: Comment) {
    val fragmentManager: FragmentManager = context.getDetailFragmentManager()!!
    val containerId = context.getDetailContainerId()
    if (containerId > 0) {
      showInContainer(hostComment, fragmentManager, containerId)
    } else {
      val dialogFragment = CommentDetailDialogFragment()
      dialogFragment.arguments = context.getFragmentArguments()
      dialogFragment.setDisplayType(context.getDisplayType())
      dialogFragment.showDialog(fragmentManager, hostComment, context.isCommentEnabled())
      dialogFragmentRef = WeakReference(dialogFragment)
    }
  }

  private fun showInContainer(
      hostComment: Comment,
      fragmentManager: FragmentManager,
      containerId: Int) {

    val displayType = context.getDisplayType()

    // 评论详情页
    val contentFragment = when (displayType) {
      // For the NORMAL display type the fragment starts from the host's arguments, so the host
      // comment is merged into them below. Other types start with no arguments and receive a new
      // Bundle that holds only the host comment.
      CommentListDisplayType.NORMAL -> NewDetailCommentDetailFragment().apply {
        // 必须最先设置（setArguments 下面会设置另一些参数）
        setArguments(this@CommentDetailViewHelper.context.getFragmentArguments())
      }
      else -> CommentDetailFragment2()
    }.apply {
      setDisplayType(this@CommentDetailViewHelper.context.getDisplayType())

      val args = Bundle().apply {
        putParcelable(CommentDetailBaseFragment.KEY_HOST_COMMENT, hostComment)
      }

      // Merging keeps any arguments already set, which replacing the Bundle would drop.
      val contentFragmentArgs = getArguments()
      if (contentFragmentArgs != null) {
        contentFragmentArgs.putAll(args)
      } else {
        setArguments(args)
      }
    }


    // The fragment is added rather than replaced, under CONTENT_DIALOG_FRAGMENT_TAG, and slides in
    // and out from the bottom.
    fragmentManager.beginTransaction()
        .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
        .add(containerId, contentFragment, CONTENT_DIALOG_FRAGMENT_TAG)
        .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
        .commit()
  }

  /**
   * Returns null when the host has no fragment manager or when the fragment in the container is
   * not a CommentDetailFragment2.
   */
  fun getContentFragment(): CommentDetailFragment2? =
      context.getDetailFragmentManager()?.findFragmentById(context.getDetailContainerId()) as? CommentDetailFragment2

  fun isShowing(): Boolean {
    return findVisibleDialog() != null
  }

  fun dismiss() {
    findVisibleDialog()?.close()
  }

  /**
   * On the container path the fragment is looked up by container id. On the dialog path the
   * dialog's presenter is asked for its content fragment, and null is returned once the weak
   * reference is cleared.
   */
  private fun findVisibleDialog(): CommentDetailFragment2? {
    return if (context.getDetailContainerId() > 0) {
      val fragment = context.getDetailFragmentManager()!!.findFragmentById(context.getDetailContainerId())
      fragment as? CommentDetailFragment2
    } else {
      val dialogFragment = dialogFragmentRef?.get() ?: return null
      dialogFragment.getPresenter().getContentFragment()
    }
  }

  /**
   * Only the fragment manager and the display type must be implemented. The defaults are container
   * 0, which selects the dialog path, comments disabled and no extra arguments.
   */
  interface CommentDetailHost {

    fun getDetailFragmentManager(): FragmentManager?

    /**
     * 获取容器id
     */
    fun getDetailContainerId(): Int {
      return 0
    }

    fun isCommentEnabled(): Boolean {
      return false
    }

    /**
     * 详情页布局
     */
    fun getDisplayType(): CommentListDisplayType

    fun getFragmentArguments(): Bundle? {
      return null
    }
  }
}
