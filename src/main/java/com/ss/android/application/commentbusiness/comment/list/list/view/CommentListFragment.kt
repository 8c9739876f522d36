/*
 * Shows the comment list inside the dialog, using a debug or a regular layout, and binds the
 * overridden recyclerView and the impression area from that layout. In debug builds a coroutine
 * checks every tick whether the fragment is paused or a like list is showing, then pauses or
 * resumes listView to match. paused follows the lifecycle, and detailShown follows the like list
 * show and dismiss events. The poll is cancelled when the view is destroyed, and the supervisor
 * job is cancelled when the fragment is destroyed.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.CommentAreaView
import com.bytedance.article.common.impression.ImpressionFrameLayout
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.uilib.base.JobOwner
import com.ss.android.uilib.base.coroutineContextFor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class CommentListFragment : AbsCommentListFragment(), JobOwner {
    /**
     * A SupervisorJob lets one failing child coroutine fail without cancelling its siblings;
     * onDestroy cancels it.
     */
    private val scopeJob = SupervisorJob()
    override fun getJob2(): Job {
        return scopeJob
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            if (AppConfig.IS_DEBUG) R.layout.buzz_fragment_comment_list else R.layout.fragment_comment_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fields are bound before super.onViewCreated so the lateinit recyclerView is already set
        // when the superclass runs; reading it earlier would throw.
        setupListView(view)
        super.onViewCreated(view, savedInstanceState)
        if (AppConfig.IS_DEBUG) {
            // Poll every 100 ms whether the list is currently visible to the user
            pollJob?.cancel()
            // The loop never ends on its own: it stops only on cancellation, which takes effect at
            // delay.
            pollJob = GlobalScope.launch(coroutineContextFor() + ExecutorProvider.fastMainDispatcher) {
                while (true) {
                    delay(100)
                    // For example, a resumed fragment with no like list calls onResume; pausing or
                    // opening a like list switches to onPause at the next tick, within 100 ms.
                    if (!paused && !detailShown) {
                        listView?.onResume()
                    } else {
                        listView?.onPause()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getJob2().cancel()
    }

    override fun getCategoryName() = ""

    private fun setupListView(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        commentArea = view.findViewById(R.id.comment_area)
    }

    private var paused = false
    private var detailShown = false
    private var pollJob: Job? = null

    private lateinit var commentArea: ImpressionFrameLayout
    /**
     * Throws a ClassCastException if comment_area is not a CommentAreaView, and throws before
     * onViewCreated because commentArea is lateinit.
     */
    override val impressionProvider get() = commentArea as CommentAreaView

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDetailShowEvent(@Suppress("UNUSED_PARAMETER") event: CommentDetailViewHelper.LikeListShowEvent) {
        detailShown = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDetailDismissEvent(@Suppress("UNUSED_PARAMETER") event: CommentDetailViewHelper.LikeListDismissEvent) {
        detailShown = false
    }

    override lateinit var recyclerView: RecyclerView

    private var cachedViews: HashMap<*, *>? = null


    fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The poll is cancelled here as well as in onDestroy, so the loop stops touching listView
        // once the view is gone; clearing the field lets a recreated view start a new poll.
        pollJob?.cancel()
        pollJob = null
        clearViewCache()
    }
}
