/*
 * Draws equal-width text tabs over a sliding gradient indicator for a NoPreLoadViewPagerFixCrash.
 * setupWithViewPager makes adapter data changes rebuild the tabs from page titles and page
 * scrolling move the indicator; tab clicks switch to the index kept in each tab's tag. The pager's
 * adapter must be set before setup, as only that adapter is observed.
 */
package com.ss.android.application.app.opinions.hashtag.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.viewpager.NoPreLoadViewPager
import com.ss.android.uilib.viewpager.NoPreLoadViewPagerFixCrash
import com.ss.android.utils.dpToPx

class HashtagTablayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val tabContainer = LinearLayout(context)
    private val indicator: SlidingTabIndicator = SlidingTabIndicator(context)
    private val indicatorWidth = dpToPx(28, context)
    private val indicatorHeight = dpToPx(3, context)
    private var viewPager: NoPreLoadViewPagerFixCrash? = null

    init {
        addView(tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The indicator spans the full width but is only indicatorHeight tall and pinned to the
        // bottom; its drawn segment is set by setIndicatorRange.
        val indicatorParams = LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight.toInt(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        addView(indicator, indicatorParams)
    }

    fun setupWithViewPager(viewPager: NoPreLoadViewPagerFixCrash) {

        viewPager.addOnPageChangeListener(object : NoPreLoadViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updateIndicatorPosition(position, positionOffset)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        viewPager.adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                // Titles are rebuilt from scratch on every change; a null title becomes the string
                // "null" via toString.
                val count = viewPager.adapter?.count ?: 0
                val titles = ArrayList<String>(count)

                for (i in 0 until count) {
                    titles.add(viewPager.adapter?.getPageTitle(i).toString())
                }

                populateTabs(titles)

                updateIndicatorVisibility(count)

            }
        })

        this.viewPager = viewPager
    }

    override fun onClick(v: View?) {
        (v?.tag as? Int)?.let {
            viewPager?.setCurrentItem(it, true)
        }
    }

    private fun populateTabs(titles: List<String>) {
        tabContainer.removeAllViews()

        for (index in 0 until titles.size) {
            (View.inflate(context, R.layout.hashtab_tab, null) as? SSTextView)?.let {
                it.text = titles[index]
                it.tag = index
                it.setOnClickListener(this)
                // Width 0 with weight 1 gives every tab an equal share, which
                // updateIndicatorPosition relies on by dividing width by count.
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
                tabContainer.addView(it, params)
            }
        }
    }

    /**
     * Receives the page count despite its name: zero hides the indicator, otherwise it snaps under
     * the first tab.
     */
    private fun updateIndicatorVisibility(width: Int) {
        if (width == 0) {
            indicator.visibility = View.GONE
        } else {
            indicator.visibility = View.VISIBLE
            updateIndicatorPosition(0, 0F)
        }
    }

    private fun updateIndicatorPosition(position: Int, offset: Float) {
        val count = viewPager?.adapter?.count ?: 0
        if (count == 0) {
            return
        }
        val tabWidth = width / count
        // Centers the indicator in its tab and slides it by the scroll offset: width 720, count 2
        // and indicatorWidth 84 give tabWidth 360 and start 138 at offset 0, or 318 halfway to the
        // next page.
        val start = position * tabWidth + (tabWidth - indicatorWidth) / 2 + offset * tabWidth
        indicator.setIndicatorRange(start, start + indicatorWidth)
        indicator.invalidate()
    }

}
