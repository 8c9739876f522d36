/*
 * Supplies one OpinionImageViewerFragment per entry of imageInfoList. Each fragment gets its
 * index, whether it is the page at clickPosition, and both full lists. The page count follows
 * imageInfoList alone, and setPrimaryItem records the fragment currently shown.
 */
package com.ss.android.application.app.opinions.imageviewer

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class ImageViewerPagerAdapter(
        fragmentManager: FragmentManager,
        private val imageInfoList: List<Any>,
        private val originList: List<Any>,
        private val clickPosition: Int) : BaseFragmentPagerAdapter(fragmentManager) {

    private var currentFragment: OpinionImageViewerFragment? = null

    override fun getCount(): Int {
        return imageInfoList.size
    }

    override fun getItem(position: Int): Fragment {
        // A new fragment is created per call, and both lists are shared as they are rather than
        // sliced per page.
        return OpinionImageViewerFragment.newInstance(position, clickPosition == position, imageInfoList, originList)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        if (`object` is OpinionImageViewerFragment) {
            currentFragment = `object`
        }
    }
}
