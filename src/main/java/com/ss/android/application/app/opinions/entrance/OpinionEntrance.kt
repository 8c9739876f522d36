/*
 * Adds a floating write button to the bottom-right corner of a RelativeLayout root for a page,
 * shows or hides it with an animation, and styles an existing button the same way. Whether it
 * appears, and which icon it uses, comes from the editor entries in OpinionConfig. showEntrance
 * builds the view and attaches it after a 10 ms delay, then records it in entranceViews under page
 * + key. animateEntrance and removeEntrance look buttons up by that same concatenated key, so
 * callers must build the key the same way.
 */
package com.ss.android.application.app.opinions.entrance

import android.animation.Animator
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ss.android.application.app.search.SearchTracker
import com.ss.android.application.article.opinion.OpinionConfig
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionSettingsManager
import com.ss.android.application.article.opinion.event.PublishClickEvent
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.RegionChecker
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

object OpinionEntrance {
    /**
     * Pixel sizes are computed once, from the first context passed to showEntrance; zero means
     * they have not been computed yet.
     */
    private var fabSize = 0
    private var fabMargin = 0
    /**
     * Keys are page and key joined with no separator, so page "channel_headline" with key "a"
     * becomes "channel_headlinea". An entry appears only once the delayed add has run.
     */
    private val entranceViews = HashMap<String, View>()
    private var clickSource: String? = null

    /**
     * The icon URL is read from settings once, on first access to mIconUrl, so later changes to
     * the settings are not picked up.
     */
    private val iconUrlLazy = kotlin.lazy {
        (OpinionSettingsManager.settingsHolder.value as OpinionConfig)
                .editorEntries?.icon
    }

    fun showEntrance(rootView: ViewGroup, page: String, key: String, eventParamHelper: EventParamHelper) {
        showEntrance(rootView, page, key, eventParamHelper, null)
    }

    fun showEntrance(rootView: ViewGroup, page: String, key: String, eventParamHelper: EventParamHelper, clickSource: String?) {
        if (!RegionChecker.isEnabled()) return
        val viewKey = page + key
        if (entranceViews.containsKey(viewKey)) return

        val editorEntries = (OpinionSettingsManager.settingsHolder.value as OpinionConfig).editorEntries ?: return
        val entities = editorEntries.entities
        // A null entities list allows every page; a non-null list must contain the page.
        if (null != entities && !entities.contains(page)) return

        this.clickSource = clickSource

        val context = rootView.context
        if (fabSize == 0) {
            fabSize = 56.dpToPx(context).toInt()
            fabMargin = 16.dpToPx(context).toInt()
        }

        // For example, on "channel_headline" with the top tab active the bottom margin is 16 + 48
        // = 64 dp; every other page gets 16 dp.
        val extraBottomMargin = if (SearchTracker.instance.isTopTab) 48 else 0

        val bottomMargin = when (page) {
            "channel_headline" -> (16 + extraBottomMargin).dpToPx(context).toInt()
            else -> 16.dpToPx(context).toInt()
        }

        val fab = SSImageView(context)
        // Elevation is only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.elevation = 8.dpToPx(context)
        }
        fab.layoutParams = RelativeLayout.LayoutParams(
                fabSize,
                fabSize).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            setMargins(0, 0, fabMargin, bottomMargin)
        }

        // With a null or empty URL the bundled write icon is drawn on the entrance background.
        // Otherwise the remote icon is loaded at fabSize square, with the write icon as a
        // placeholder.
        if (TextUtils.isEmpty(mIconUrl)) {
            fab.scaleType = ImageView.ScaleType.CENTER
            fab.setBackgroundResource(R.drawable.entrance_bg)
            fab.setImageResource(R.drawable.vector_ic_write)
        } else {
            fab.scaleType = ImageView.ScaleType.FIT_XY
            fab.setBackgroundResource(0)
            fab.setSize(fabSize, fabSize)
                    .setPlaceholder(R.drawable.vector_ic_write)
                    .loadUrl(mIconUrl)
        }

        // The listener uses the clickSource parameter captured here, not the field. Each click
        // also sends a PublishClickEvent tagged with the page.
        fab.setOnClickListener {
            OpinionNavigator.pageOpener?.openOpinionPostPage(page, eventParamHelper, context, clickSource, 0)
            val event = PublishClickEvent()
            event.clickBy = page
            StatisticManager.sendEvent(context, event)
        }

        // 延时添加fab，已添加过则跳过
        rootView.postDelayed({
            if (!entranceViews.containsKey(viewKey)) {
                rootView.removeView(fab)
                rootView.addView(fab)
                entranceViews[viewKey] = fab
            }
        }, 10)
    }

    /**
     * Clearing the record lets a later showEntrance for the same page and key add a new button;
     * this method does not touch the view hierarchy.
     */
    fun removeEntrance(page: String, key: String) {
        entranceViews.remove(page + key)
        clickSource = null
    }

    /**
     * pageKey must be the page + key string. The tag flag makes calls that arrive during a running
     * animation do nothing, so a hide requested mid-show is dropped rather than queued.
     */
    fun animateEntrance(pageKey: String, show: Boolean) {
        entranceViews[pageKey]?.let {
            if (it.getTag(R.id.is_opinion_entry_animating) == true) {
                return
            }
            it.setTag(R.id.is_opinion_entry_animating, true)
            if (show) {
                it.animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                it.setTag(R.id.is_opinion_entry_animating, false)
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                                it.setTag(R.id.is_opinion_entry_animating, false)
                            }

                            override fun onAnimationStart(animation: Animator?) {
                                // The view is made visible at the start of the animation, so a
                                // button left GONE by an earlier hide can grow back from scale 0.
                                it.visibility = View.VISIBLE
                            }
                        })
                        .start()
            } else {
                it.animate()
                        .alpha(0f)
                        .scaleX(0f)
                        .scaleY(0f)
                        .setDuration(200)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                it.setTag(R.id.is_opinion_entry_animating, false)
                                // GONE is applied only on a normal end. A cancelled hide clears
                                // the flag but leaves the view visible at whatever alpha and scale
                                // it had reached.
                                it.visibility = View.GONE
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                                it.setTag(R.id.is_opinion_entry_animating, false)
                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }
                        })
                        .start()
            }
        }
    }

    /**
     * Styles and wires a button already in a layout. Unlike showEntrance, it hides the button when
     * the entities list is null, and its click does not pass a click source.
     */
    fun bindFab(fab: SSImageView, page: String, eventParamHelper: EventParamHelper) {
        val editorEntries = (OpinionSettingsManager.settingsHolder.value as OpinionConfig).editorEntries
        if (null == editorEntries || null == editorEntries.entities) {
            ViewUtils.setViewVisibility(fab, View.GONE)
            return
        }
        val entities = editorEntries.entities
        if (null != entities && !entities.contains(page)) {
            ViewUtils.setViewVisibility(fab, View.GONE)
            return
        }

        ViewUtils.setViewVisibility(fab, View.VISIBLE)
        if (TextUtils.isEmpty(mIconUrl)) {
            fab.scaleType = ImageView.ScaleType.CENTER
            fab.setBackgroundResource(R.drawable.entrance_bg)
            fab.setImageResource(R.drawable.vector_ic_write)
        } else {
            fab.scaleType = ImageView.ScaleType.FIT_XY
            fab.setBackgroundResource(0)
            // Uses a fixed 56 dp instead of the cached fabSize, so it works even if showEntrance
            // has never run.
            fab.setSize(56.dpToPx(fab.context).toInt(), 56.dpToPx(fab.context).toInt())
                    .setPlaceholder(R.drawable.vector_ic_write)
                    .loadUrl(mIconUrl)
        }

        fab.setOnClickListener {
            OpinionNavigator.pageOpener?.openOpinionPostPage(page, eventParamHelper, fab.context, index = 0)
            val event = PublishClickEvent()
            event.clickBy = page
            StatisticManager.sendEvent(fab.context, event)
        }
    }

    private val mIconUrl: String? by iconUrlLazy
}
