/*
 * Shows a user's posts: after binding views it picks the empty-state text and icon for an own or
 * another user's profile. It toggles the empty view itself. When visibility changes and no refresh
 * is pending, it scrolls to the top and forces a reload. setUserId stores the id as the category
 * parameter the base class works with.
 */
package com.ss.android.application.app.nativeprofile.proflietab.lists

import android.view.View
import android.widget.TextView
import com.ss.android.application.app.nativeprofile.NativeProfilePostsFragment
import com.ss.android.application.article.subscribe.view.ProfileEmptyLayout
import com.ss.android.application.article.subscribe.view.ProfileVisibilityListener
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView

class PostsFragment : NativeProfilePostsFragment(), ProfileVisibilityListener {

    private var emptyIcon: SSImageView? = null
    private var emptyText: TextView? = null

    override fun bindViews(view: View?) {
        super.bindViews(view)
        // Looked up on the bound view, so they are null when view is null or lacks these ids.
        emptyIcon = view?.findViewById(R.id.empty_icon)
        emptyText = view?.findViewById(R.id.empty_text_view)
        // Runs after super.bindViews, so emptyView and isSelf are already set by then.
        reportStayTime()
    }

    override fun getLayoutId(): Int = R.layout.profile_posts_fragment

    /**
     * emptyView must be a ProfileEmptyLayout, or these casts throw. The own-profile text and icon
     * are used when isSelf holds.
     */
    private fun reportStayTime() {
        if (isSelf) {
            (this.emptyView as ProfileEmptyLayout).setText(R.string.profile_post_empty_text)
            (this.emptyView as ProfileEmptyLayout).setIcon(R.drawable.vector_profile_post_empty_view)
        } else {
            (this.emptyView as ProfileEmptyLayout).setText(R.string.profile_other_post_empty_text)
            (this.emptyView as ProfileEmptyLayout).setIcon(R.drawable.vector_profile_other_post_empty_view)
        }
    }

    override fun showEmptyView() {
        this.emptyView.visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        this.emptyView.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Only when no refresh is pending: jump to the top, force a reload, and treat it as a
        // first load only while visible.
        if (!needRefresh) {
            recyclerView.scrollToPosition(0)
            forceRefresh = true
            firstLoad = isVisible
            loadData()
        }
    }

    /**
     * The user id is kept in categoryParameter.
     */
    fun setUserId(id: String) {
        categoryParameter = id
    }
}
