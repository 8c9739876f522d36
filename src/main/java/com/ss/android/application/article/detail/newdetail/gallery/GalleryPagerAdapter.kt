/*
 * Pages through a gallery list with one GalleryImageFragment per item, handing each page the full
 * list and its position.
 */
package com.ss.android.application.article.detail.newdetail.gallery

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ss.android.application.app.opinions.imageviewer.BaseFragmentPagerAdapter
import com.ss.android.framework.image.GalleryImage

class GalleryPagerAdapter(fragmentManager: FragmentManager, private val galleryModels: List<GalleryImage>) : BaseFragmentPagerAdapter(fragmentManager) {
    override fun getCount(): Int {
        return galleryModels.size
    }
    /**
     * Each call builds a new fragment, and the position serves as its index into galleryModels.
     */
    override fun getItem(position: Int): Fragment {
        return GalleryImageFragment.newInstance(position, galleryModels)
    }
}
