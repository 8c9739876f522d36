/*
 * Shows a followed-sources list with a header: creation turns hasHeader on, getHeaderLayout
 * supplies the header layout, and the empty layout is toggled with a following-specific icon and
 * text. setUserId writes into the base class's userId field.
 */
package com.ss.android.application.app.nativeprofile.proflietab.lists

import android.os.Bundle
import android.view.View
import com.ss.android.application.article.subscribe.SubscribeSourceListFragment
import com.ss.android.article.whatshot.R

class FollowingFragment : SubscribeSourceListFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, so the base class sees the header flag from then on.
        hasHeader = true
    }

    override fun showContent() {
        emptyLayout.visibility = View.GONE
    }

    override fun showEmptyView() {
        emptyLayout.visibility = View.VISIBLE
        emptyLayout.setIcon(R.drawable.vector_following_empty_icon)
        emptyLayout.setText(R.string.profile_following_empty_text)
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    override fun getHeaderLayout(): Int {
        return R.layout.profile_following_header_layout;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
