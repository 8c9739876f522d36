/*
 * Runnable that posts a DetailCommentLoadedEvent carrying the size of the list it was constructed
 * with.
 */
package com.ss.android.application.commentbusiness.comment.list.presenter

import com.ss.android.application.app.state.DetailCommentLoadedEvent
import org.greenrobot.eventbus.EventBus

internal class ListSizeEventRunnable(private val list: List<*>) : Runnable {
    override fun run() {
        EventBus.getDefault().post(DetailCommentLoadedEvent(list.size))
    }
}
