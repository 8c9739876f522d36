/*
 * Places a comment's like list into a host's child fragment manager and later removes it.
 * showComment either replaces the host's container with LikeListFragment2 under a fixed tag or
 * opens a new LikeListFragment dialog. isShowing and dismissLikeList find the in-container
 * fragment by that tag. After removing it, dismissLikeList posts a LikeListDismissEvent for the
 * stored comment 300 ms later, and the hosting fragment closes on that event.
 */
package com.ss.android.application.commentbusiness.likelist

import android.os.Message
import androidx.fragment.app.FragmentManager

import com.ss.android.application.article.comment.Comment
import com.ss.android.article.whatshot.R
import com.ss.android.commentcore.toCommentItem
import com.ss.android.framework.handler.MessageHandler

import org.greenrobot.eventbus.EventBus

class LikeListPresenter(private val context: LikeListHost): MessageHandler.ExtraListener {

    companion object {
        private const val LIKE_LIST_FRAGMENT_TAG = "comment_liked_list_fragment_tag"
    }

    /**
     * Set only when showComment finds a child manager; reading it before that throws.
     */
    private lateinit var comment: Comment
    private val handler = MessageHandler(this)

    fun isShowing(): Boolean {
        val fragment = findLikeListFragment()
        return fragment != null
    }

    fun showComment(comment: Comment) {
        val fm = context.childManager
        if (fm != null) {
            // Show inside the host's container when it has one, else as a dialog
            if (context.containerId > 0) {
                showFragment(fm, context.containerId, comment)
            } else {
                showDialog(fm, comment, context.isFullscreen)
            }
            this.comment = comment
        }
    }

    private fun showDialog(fm: FragmentManager, comment: Comment, fullscreen: Boolean) {
        val dialog = LikeListFragment()
        dialog.showLikeList(fm, comment, fullscreen)
    }

    private fun showFragment(fm: FragmentManager, containerId: Int, comment: Comment) {
        val fragment = LikeListFragment2.newInstance(comment.toCommentItem())
        // The same slide pair serves both the forward and back animations. replace drops whatever
        // was in the container.
        fm.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
               R.anim.slide_in_right, R.anim.slide_out_right)
            .replace(containerId, fragment, LIKE_LIST_FRAGMENT_TAG)
            .commit()
    }

    private fun findLikeListFragment(): LikeListFragment2? {
        val fm = context.childManager
        val fragment = fm?.findFragmentByTag(LIKE_LIST_FRAGMENT_TAG)
        return fragment as? LikeListFragment2
    }

    fun dismissLikeList() {
        val fragment = findLikeListFragment()
        if (fragment != null) {
            context.childManager
                ?.beginTransaction()
                ?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                    R.anim.slide_in_right, R.anim.slide_out_right)
                ?.remove(fragment)
                ?.commit()
            // The event reaches subscribers 300 ms after the removal is committed, carrying the
            // comment given to the last successful showComment.
            handler.postDelayed({
                EventBus.getDefault().post(LikeListDismissEvent(comment))
            }, 300)
        }
    }

    /**
     * containerId > 0 selects the in-container path, and a null childManager makes showComment do
     * nothing.
     */
    interface LikeListHost {
        val containerId: Int
        val childManager: FragmentManager?
        val isFullscreen: Boolean
    }

    class LikeListDismissEvent(val comment: Comment)

    /**
     * Only posted runnables are used, so incoming messages are ignored.
     */
    override fun handleMsg(msg: Message?) {
    }

    class LikedCommentHolder(private val comment: Comment)
}
