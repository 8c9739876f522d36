/*
 * Feeds the hashtag pages: setData replaces the tab list and notifies observers, getItem builds a
 * HashtagDetailFragment whose arguments carry the matching CategoryParams plus the shared event
 * parameters, and getPageTitle maps the category to a tab label.
 */
package com.ss.android.application.app.opinions.hashtag.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.opinions.hashtag.HashtagDetailFragment
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.article.EventParamHelper

class HashtagPagerAdapter(eventParamHelper: EventParamHelper, manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val categories: ArrayList<CategoryParams> = ArrayList(2)
    private val paramHelper = EventParamHelper(eventParamHelper, javaClass.name)
    /**
     * Only categories "520" and "521" have labels; any other category, or a null one, yields a
     * null page title.
     */
    private val tabTitles = mapOf(
        "520" to BaseApplication.getInstance().getString(R.string.hashtag_detail_trending),
        "521" to BaseApplication.getInstance().getString(R.string.hashtag_detail_recent)
    )

    override fun getItem(position: Int): Fragment {
        val param = categories[position]
        val fragment = HashtagDetailFragment()
        val bundle = Bundle()
        bundle.putString("bundle_category", param.category)
        bundle.putString("bundle_hashtag_data", param.relatedHashtag)
        bundle.putLong("forum_id", param.forumId)
        paramHelper.toBundle(bundle)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount() = categories.size

    override fun getPageTitle(position: Int) = tabTitles[categories[position].category]

    /**
     * Copies the list rather than keeping the caller's, so later changes to data do not reach the
     * adapter until setData runs again.
     */
    fun setData(data: List<CategoryParams>) {
        categories.clear()
        categories.addAll(data)
        notifyDataSetChanged()
    }
}
