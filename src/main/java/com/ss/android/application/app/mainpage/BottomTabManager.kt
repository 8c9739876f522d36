/*
 * Builds and runs the main screen's bottom tab bar. initTabs turns the tabNames list into tabs on
 * a FeedTabLayout and gives each one a numeric tab id, which tabPositions maps to its layout
 * position. switchFragment shows or hides the page for a tab, creating it through createFragment
 * and keeping it in fragmentCache under the same id. currentTab and lastTab hold tab ids, not
 * positions, and setupTab updates them whenever a tab gets its selected look. bind() must run
 * before initTabs: without a layout no tab is added, and a BD entry hits a non-null assertion.
 */
package com.ss.android.application.app.mainpage

import android.animation.LayoutTransition
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ss.android.application.app.browser.BrowserFragment
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.AppSettings.BottomTabConfig
import com.ss.android.application.app.core.init.HomeShowSpDataModel
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.feed.view.FeedTab
import com.ss.android.application.article.feed.view.FeedTabLayout
import com.ss.android.application.article.feed.view.TabHolder
import com.ss.android.application.article.feed.view.TabViewHolder
import com.ss.android.application.article.local.CityRouter
import com.ss.android.application.community.CommunityConfig
import com.ss.android.application.community.host.CommunityHostRegistry
import com.ss.android.application.ugc.guide.UgcGuideSettings
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.whatshot.R
import com.ss.android.framework.locale.LocaleManager
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.Logger
import java.util.ArrayList

/**
 * The activity passed in supplies the fragment manager, the window views, the launch intent and
 * page registration for everything below.
 */
class BottomTabManager(private val activity: BottomTabMainActivity) {
    private val appData = AppData.inst()
    /**
     * Picks the highlighted progress bar in updateRefreshState; that method clears the flag again
     * when called with reset.
     */
    private var showHighlightProgress = false
    /**
     * Set by bind(); setupTab writes the tab_from, view_tab and bottom_tab_id parameters into it
     * on each selection.
     */
    private var eventParamHelper: EventParamHelper? = null
    private var tabImpressionRecorder: TabImpressionRecorder? = null
    /**
     * True only when UGC entries exist, the showUgcTab setting is on and tabNames held exactly
     * four names at that point.
     */
    private var showUgcEntry = false
    private var bottomFeedTabLayout: FeedTabLayout? = null
    /**
     * BD tab config read in maybeAddBdTab and handed to the layout by addBdTab.
     */
    private var bdTabData: BottomTabConfig? = null
    /**
     * True when the first name in tabNames is "video". In that case tab id 1 instead of 0 is the
     * leading feed tab that shows the refresh state and uses the refresh icon.
     */
    private var isVideoTabSelected = false
    private var showBdEntry = false
    private var categoryManager: CategoryManager? = null
    /**
     * Tab id that was current before currentTab, -1 until setupTab first records a selection;
     * getLastPage looks it up.
     */
    private var lastTab = -1
    // Tab id -> index of the tab in bottomFeedTabLayout
    private val tabPositions = SparseIntArray()
    /**
     * Tab id (not layout position) of the selected tab: 0 home, 1 video, 2 subscribe, 3 mine, 4
     * gif, 5 local, 6 funny, 7 stories, 8 UGC entry, 10 discovery, 11 photo, 12 notification, 14
     * topic, 15 BD, 16 election.
     */
    private var currentTab = 0
    /**
     * Tab names in display order. initTabs reads whatever the list already holds, appends fixed
     * entries and turns each known name into a tab; getTabNames hands out this same list.
     */
    private val tabNames = ArrayList<String>()
    /** Tab marked in initTabs() after the current tab, -1 when there is none. */
    private var pendingTab = -1

    /**
     * Pages keyed by tab id, filled by createFragment and restoreFragments; the same id, as text,
     * is the fragment tag (see tagOf).
     */
    private val fragmentCache = androidx.collection.ArrayMap<Int, BaseMainPageFragment>()
    // Callbacks
    private val pageCallbacks = androidx.collection.ArrayMap<Int, PageLifecycleListener>()

    val isVideoTab: Boolean
        get() = isVideoTabSelected

    /**
     * Runs after the field initializers above, so fragmentCache and pageCallbacks already exist
     * when collectPageCallbacks reads and fills them.
     */
    init {
        collectPageCallbacks()
    }

    /**
     * The stored tab id is applied by the next initTabs, which selects it after the current tab
     * and then resets it to -1.
     */
    fun setPendingTab(pendingTab: Int) {
        this.pendingTab = pendingTab
    }

    fun getPageCallbacks() = pageCallbacks

    /**
     * Must be called before initTabs and before any method that reads the layout; until then those
     * methods see a null layout and mostly do nothing.
     */
    fun bind(
            tabImpressionRecorder: TabImpressionRecorder,
            bottomFeedTabLayout: FeedTabLayout,
            categoryManager: CategoryManager,
            eventParamHelper: EventParamHelper) {
        this.eventParamHelper = eventParamHelper
        this.tabImpressionRecorder = tabImpressionRecorder
        this.bottomFeedTabLayout = bottomFeedTabLayout
        this.categoryManager = categoryManager
    }

    /**
     * Lets the layout build the tab from bdTabData and registers it under tab id 15, which is
     * stored in badgeCount. The !! makes this throw when no layout is bound.
     */
    private fun addBdTab() {
        val tabIndex = bottomFeedTabLayout?.addConfiguredTab(this.bdTabData)
        val bdTab = TabViewHolder(false)
        bdTab.badgeCount = 15
        tabIndex?.apply {
            holder = bdTab
        }
        tabPositions.put(bdTab.badgeCount, tabIndex!!.index)
    }

    /**
     * The argument is a tab id, not a position: it is mapped through tabPositions, and an id with
     * no tab passes -1 to getTab.
     */
    fun getTabByPosition(position: Int): FeedTab? {
        val target = tabPositions.get(position, -1)
        return bottomFeedTabLayout?.getTab(target)
    }

    /**
     * Unlike getTabByPosition, this skips tabPositions, so the argument is used directly as a
     * layout index.
     */
    fun getTabById(id: Int): FeedTab? {
        return bottomFeedTabLayout?.getTab(id)
    }

    /**
     * Inserts "ugc_entry" at index 2 only when entries exist, the setting is true and the list has
     * exactly four names. For example, [general, video, subscribe, mine] becomes [general, video,
     * ugc_entry, subscribe, mine]. The setting is read only when entries exist, and the !! throws
     * if its value is null.
     */
    private fun maybeAddUgcTab() {
        showUgcEntry = if (!UgcManager.getInstance().getEntryConfig().getEntries().isEmpty()) {
            UgcGuideSettings.getInstance().showUgcTab.getValue()!!
        } else {
            false
        }
        showUgcEntry = showUgcEntry && tabNames.size == 4
        if (showUgcEntry) {
            tabNames.add(2, "ugc_entry")
        }
    }

    /**
     * Whether the BD tab should be shown in the bottom tabs
     */
    private fun maybeAddBdTab() {
        // Runs after the UGC insertion, so the config's position index counts the UGC entry. The
        // tab is inserted only when enabled, valid and a saved icon exists; a position beyond the
        // list size makes add throw.
        bdTabData = HomeShowSpDataModel.getInstance().mBottomTabBD.get()
        bdTabData?.apply {
            showBdEntry = enable && isTabValid() &&
                    !TextUtils.isEmpty(HomeShowSpDataModel.getInstance().mBottomTabBDSavedIcon.getValue())
            if (showBdEntry) {
                tabNames.add(position, "bd_entry")
            }
        }
    }

    /**
     * Returns the live list, so changes a caller makes show up in the next initTabs.
     */
    fun getTabNames(): ArrayList<String> {
        return tabNames
    }

    /**
     * Order matters: fixed names are appended, then the UGC and BD entries are inserted, and the
     * layout is given the final count before any tab is created in list order. Finally the current
     * category picks currentTab, and that tab, plus any pending tab, is marked with state 2 and
     * selected.
     */
    fun initTabs() {
        // With the topic tab only the first remote tab stays in front of it
        if (CommunityConfig.showTopicTab) {
            // For example, [general, video, subscribe] becomes [general, topic] before "mine" is
            // appended.
            if (tabNames.size > 0) {
                val firstTab = tabNames[0]
                tabNames.clear()
                tabNames.add(firstTab)
            }
            tabNames.add("topic")
        }
        if (CommunityConfig.isShowNotificationTab) {
            tabNames.add("notification")
        }
        tabNames.add("mine")
        maybeAddUgcTab()
        maybeAddBdTab()
        // The count is the number of names, set before any tab is added.
        bottomFeedTabLayout?.setTotalCount(tabNames.size)
        if (tabNames.isNotEmpty()) {
            // Applied before the title string resources are set on the new tabs.
            LocaleManager.applyLocale(activity)
            for (v in tabNames) {
                when (v) {
                    "stories" -> addTab(7, R.string.bottom_tab_stories_title, false)
                    "ugc_entry" -> addUgcEntryView()
                    "discovery" -> addTab(10, R.string.bottom_tab_discovery_title, false)
                    "general" -> addTab(0, R.string.bottom_tab_home_title, true)
                    "election" -> {
                        // The election tab uses a custom tab with a 56x81 dp icon and a 12 dp text
                        // margin, converted to pixels here.
                        var iconW = ViewUtils.dp2px(activity, 56f).toInt()
                        var iconH = ViewUtils.dp2px(activity, 81f).toInt()
                        var title = ViewUtils.dp2px(activity, 12f).toInt()
                        addTabWithIcons(16, R.string.bottom_tab_election, false, iconW, iconH, title)
                    }
                    "gif" -> addTab(4, R.string.bottom_tab_gif_title, false)
                    "mine" -> addTab(3, R.string.bottom_tab_me_title, false)
                    "funny" -> addTab(6, if (LocaleManager.useStatusTitle()) R.string.bottom_tab_status_title else R.string.bottom_tab_funny_title, false)
                    "local" -> addTab(5, R.string.bottom_tab_local_title, false)
                    "photo" -> addTab(11, R.string.bottom_tab_photos, false)
                    "topic" -> addTab(14, R.string.buzz_bottom_tab_topic_title, false)
                    "video" -> {
                        // Video is the default-selected tab only when it is first in the list; the
                        // same flag decides the icons and refresh behaviour for id 1.
                        isVideoTabSelected = tabNames[0].equals("video")
                        addTab(1, R.string.bottom_tab_video_title, isVideoTabSelected)
                    }
                    "bd_entry" -> addBdTab()
                    "subscribe" -> addTab(2, R.string.bottom_tab_follow_title, false)
                    "notification" -> addTab(12, R.string.bottom_tab_notification, false)
                }
            }
        }
        // Only these four categories change currentTab; any other category keeps its previous
        // value, which is 0 at start.
        categoryManager?.currentCategory?.apply {
            when (this) {
                "general" -> currentTab = 0
                "video" -> currentTab = 1
                "subscribe" -> currentTab = 2
                "gif" -> currentTab = 4
            }
        }
        // This shadowing copy only feeds the debug log; the calls below use the field.
        val currentTab = currentTab
        val thread: Thread = Thread.currentThread()
        Logger.debug("ChannelId", "selectTab initTabs: $currentTab ${System.nanoTime()} ${thread.name} $activity")
        // setTabState selects the tab it changes, so with a pending tab the current tab is marked
        // first and the pending one ends up selected.
        if (pendingTab >= 0) {
            setTabState(this.currentTab, 2)
            setTabState(pendingTab, 2)
            pendingTab = -1
        } else {
            setTabState(this.currentTab, 2)
        }
    }

    /**
     * tabIndex is a tab id. SparseIntArray.get returns 0 for a missing key, so an id without a tab
     * acts on the tab at layout position 0. The state is stored only on TabViewHolder holders, but
     * the tab is selected either way.
     */
    fun setTabState(tabIndex: Int, state: Int) {
        if (bottomFeedTabLayout == null || bottomFeedTabLayout?.tabCount == 0) {
            return
        }
        val tabPos = tabPositions.get(tabIndex)
        val tab = bottomFeedTabLayout?.getTab(tabPos)
        tab?.apply {
            val holder = holder
            if (TabViewHolder::class.java.isInstance(holder)) {
                holder?.state = state
            }
            select()
        }
    }

    /**
     * Clears the refresh display, gives this tab its unselected look and hides its page; it does
     * not change currentTab.
     */
    fun selectTab(tab: FeedTab) {
        setRefreshing(false)
        updateTabState(tab, false)
        switchFragment(tab, false)
    }

    /** Selects the tab getTabByPosition finds for this value (a tab id); a value without a tab does nothing. */
    fun selectTab(position: Int) {
        getTabByPosition(position)?.select()
    }

    /**
     * Acts only while the mine tab (id 3) is current: it selects the feed tab with the given state
     * and asks the home page to show a category again. Returns false when there is no feed tab or
     * another tab is current.
     */
    fun trySwitchToFeed(tabState: Int): Boolean {
        val feedTabIndex = findFeedTabIndex()
        if (feedTabIndex >= 0 && currentTab == 3) {
            setTabState(feedTabIndex, tabState)
            refreshCategoryItem(feedTabIndex)
            return true
        }
        return false
    }

    /**
     * Works only when the page cached under this id is a HomeFragment. Id 0 gets the first cached
     * category of list 0 and any other id gets the second; getOrNull yields null when the list is
     * shorter, and that null is passed on.
     */
    private fun refreshCategoryItem(tabIndex: Int) {
        val fragment = fragmentCache.get(tabIndex)
        if (fragment != null && fragment is HomeFragment) {
            val item: CategoryItem?
            if (tabIndex == 0) {
                item = categoryManager?.categoryStore?.getCachedCategoryList(0)?.getOrNull(0)
                fragment.onCategorySelected(item, 7)
            } else {
                item = categoryManager?.categoryStore?.getCachedCategoryList(0)?.getOrNull(1)
                fragment.onCategorySelected(item, 7)
            }
        }
    }

    /**
     * indexOfKey gives a key's rank among the sorted keys, so rank 0 means the key exists and no
     * smaller key does. Since every id is non-negative, this returns 0 when the home tab exists, 1
     * when the video tab exists without home, and -1 otherwise.
     */
    private fun findFeedTabIndex(): Int {
        if (tabPositions.indexOfKey(0) == 0) {
            return 0
        }

        if (tabPositions.indexOfKey(1) == 0) {
            return 1
        }
        return -1
    }

    private fun addTab(id: Int, title: Int, defaultSelected: Boolean) {
        val tab = bottomFeedTabLayout?.addTab()
        bindTabView(tab, id, title, defaultSelected)
    }

    private fun addTabWithIcons(id: Int, title: Int, defaultSelected: Boolean,
                                iconW: Int, iconH: Int, textMargin: Int) {
        val tab = bottomFeedTabLayout?.addCustomTab(iconW, iconH, textMargin)
        bindTabView(tab, id, title, defaultSelected)
    }

    /**
     * Fills a TabHolder with the tab's views, stores the id in badgeCount and the fragment tag in
     * label, applies the unselected look and records the id-to-position mapping. The badge
     * container is shown only for the default-selected tab, and a null tab is skipped.
     */
    private fun bindTabView(tab: FeedTab?, id: Int, title: Int, defaultSelected: Boolean) {
        if (tab == null) {
            return
        }

        val tabHolder = TabHolder(true)
        tabHolder.badgeCount = id
        // These casts throw if the layout's tab view is not a ViewGroup or its icon view is not an
        // ImageView.
        tabHolder.rootView = tab.tabView as ViewGroup

        // Done before the child views change visibility, so those changes do not run layout
        // animations.
        disableLayoutTransition(tabHolder.rootView)

        tabHolder.iconView = tab.tabView.iconView as ImageView
        tabHolder.titleView = tab.tabView.textView
        ViewUtils.setVisibility(tabHolder.titleView, View.VISIBLE)
        tabHolder.titleView.setText(title)
        tabHolder.subtitleView = tab.tabView.subtitleView
        tabHolder.badgeView = tab.tabView.badgeView
        tabHolder.badgeDotView = tab.tabView.dotBadgeView
        if (defaultSelected) {
            tabHolder.badgeContainer = tab.tabView.badgeLayout
            ViewUtils.setVisibility(tabHolder.badgeContainer, View.VISIBLE)
        }
        val dm = DisplayMetrics()
        val manager = activity.windowManager
        manager.defaultDisplay.getMetrics(dm)
        tabHolder.label = tagOf(id)
        tab.holder = tabHolder
        // Every new tab starts with the unselected look, including the default-selected one;
        // selection comes later through setTabState.
        updateTabState(tab, false)
        tabPositions.put(id, tab.index)
    }

    /**
     * Acts only when lastTabId is the current tab and a page is cached for it. For a home page
     * whose visible child is neither the city picker nor a subscribe page in state 2, it starts
     * the refresh display; a browser child on tab 10 or 16 is stopped or reloaded. The cached page
     * then receives onTabClick(false, newTabId).
     */
    fun onTabChanged(lastTabId: Int, newTabId: Int) {
        if (lastTabId != currentTab) {
            return
        }
        val tabFragment = fragmentCache.get(lastTabId)
        tabFragment?.apply {
            if (this is HomeFragment) {
                getCurrentFragment()?.apply {
                    val notCityRouterPage = this::class.java != CityRouter.cityPickFragmentClass
                    val notSubscribePage = this !is SubscribeTabFragment || getTabState() != 2
                    if (notCityRouterPage && notSubscribePage) {
                        // The label makes the call go to this manager's method rather than to one
                        // on the apply receiver.
                        this@BottomTabManager.setRefreshing(true)
                    }
                    if (currentTab == 10 || currentTab == 16) {
                        if (this is BrowserFragment) {
                            stopOrReload()
                        }
                    }
                }
            }
            onTabClick(false, newTabId)
        }
    }

    /**
     * True when currentTab is the leading feed tab: id 1 if video is first, otherwise id 0.
     */
    fun isOnSelectedTab(): Boolean {
        return currentTab == getVideoTabIndex()
    }

    fun setRefreshing(refreshing: Boolean) {
        updateRefreshState(refreshing, false)
    }

    /**
     * @param reset Puts the highlighted refresh icon back to the normal one.
     */
    fun updateRefreshState(refreshing: Boolean, reset: Boolean) {
        if (!isOnSelectedTab()) {
            // Only the leading feed tab shows a refresh state
            return
        }
        // The holder cast expects a TabViewHolder. While refreshing, the icon turns invisible and
        // one of two progress bars from the window is shown in its place.
        val selectedTab = bottomFeedTabLayout?.getTab(tabPositions.get(currentTab))
        selectedTab?.apply {
            val selectHolder = holder as TabViewHolder
            ViewUtils.setVisibility(selectHolder.iconView, if (refreshing) View.INVISIBLE else View.VISIBLE)
            var progressBar: ProgressBar
            if (showHighlightProgress) {
                progressBar = activity.window.decorView.findViewById<View>(R.id.refreshing_progress_bar_highlight) as ProgressBar
            } else {
                progressBar = activity.window.decorView.findViewById<View>(R.id.refreshing_progress_bar) as ProgressBar
            }
            ViewUtils.setVisibility(progressBar, if (refreshing) View.VISIBLE else View.GONE)

            // Reset only acts after a highlighted refresh: it clears the flag so the next call
            // uses the normal bar, and restores the normal refresh icon.
            if (reset && showHighlightProgress) {
                showHighlightProgress = false
                selectHolder.iconView.setImageResource(R.drawable.ic_home_refresh_normal)
            }
        }
    }

    /**
     * Returns the tab id of the leading feed tab, not a layout position.
     */
    fun getVideoTabIndex(): Int {
        return if (isVideoTabSelected) 1 else 0
    }

    /**
     * Turns off every layout animation of the tab root view.
     */
    fun disableLayoutTransition(rootView: ViewGroup) {
        // disableTransitionType and the CHANGING type exist only from API 16, so older versions
        // null the four other animators instead. A view with no LayoutTransition is left alone.
        val layoutTransition = rootView.layoutTransition
        layoutTransition?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                disableTransitionType(LayoutTransition.APPEARING)
                disableTransitionType(LayoutTransition.DISAPPEARING)
                disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
                disableTransitionType(LayoutTransition.CHANGE_APPEARING)
                disableTransitionType(LayoutTransition.CHANGING)
            } else {
                setAnimator(LayoutTransition.APPEARING, null)
                setAnimator(LayoutTransition.DISAPPEARING, null)
                setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null)
                setAnimator(LayoutTransition.CHANGE_APPEARING, null)
            }
        }
    }

    fun updateTabState(tab: FeedTab, selectedTab: Boolean) {
        setupTab(tab, selectedTab)
    }

    /**
     * Applies the selected or unselected look. A selection moves currentTab into lastTab, makes
     * this tab's id current, writes analytics parameters and reports the impression. The title is
     * hidden in both cases and only its colour follows the state; tabs without a holder are
     * skipped.
     */
    private fun setupTab(tab: FeedTab, selectedTab: Boolean) {
        val tabViewHolder = tab.holder
        tabViewHolder?.apply {
            // Records the last selected main tab id
            if (selectedTab) {
                lastTab = currentTab
                currentTab = tabViewHolder.badgeCount
                Logger.debug("ChannelId", "setupTab currentTab: $currentTab")
            }
            val tabIcon = getTabIcon(badgeCount, selectedTab)
            ViewUtils.setVisibility(titleView, View.GONE)
            // Only these ids get an analytics name; for other ids no view parameters are written.
            val id: String? = when (badgeCount) {
                7 -> "stories"
                10 -> "discovery"
                16 -> "election"
                0 -> "home"
                1 -> "video"
                2 -> "follow"
                3 -> "mine"
                4 -> "gif"
                else -> null
            }
            iconView.setImageDrawable(tabIcon)
            iconView.isSelected = selectedTab
            titleView.setTextColor(ContextCompat.getColor(activity, if (selectedTab) R.color.bottom_tab_text_selected else R.color.bottom_tab_text_unselected))
            if (selectedTab && id != null) {
                // Reads the old view_tab before overwriting it, so tab_from names the tab that was
                // left; on the first selection it is empty.
                eventParamHelper?.putString("tab_from", eventParamHelper?.getString("view_tab", ""))
                eventParamHelper?.putString("view_tab", id)
                eventParamHelper?.putInt("bottom_tab_id", currentTab)
            }
            // Only ever sets the flag to true; this method never clears it.
            if (badgeCount == 1 && selectedTab) {
                appData.setVideoTabSelected(true)
            }

            if (selectedTab) {
                tabImpressionRecorder?.onTabSelected(this.badgeCount)
            }
        }
    }

    /**
     * Returns a vector icon for a tab id, or null for ids without one (8, 14, 15 and any other),
     * which clears the icon view. Every icon except election's is tinted with the selected or
     * normal colour. create can return null, and then nothing is tinted.
     */
    private fun getTabIcon(tabId: Int, selectedTab: Boolean): Drawable? {
        var drawable: androidx.vectordrawable.graphics.drawable.VectorDrawableCompat?
        var withTint = true
        when (tabId) {
            0 -> {
                drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                        if (!selectedTab) R.drawable.vector_tab_home_default else R.drawable.vector_tab_home_refresh, null)
            }
            1 -> {
                // When video is the leading tab it behaves like home, showing the refresh icon
                // when selected; otherwise, when selected, it uses the active video icon.
                drawable =
                if (isVideoTabSelected) {
                    androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                            if (!selectedTab) R.drawable.vector_tab_video_default else R.drawable.vector_tab_home_refresh, null)
                } else {
                    androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                            if (selectedTab) R.drawable.vector_tab_video_active else R.drawable.vector_tab_video_default, null)
                }
            }
            3 -> {
                drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                        if (selectedTab) R.drawable.vector_tab_me_active else R.drawable.vector_tab_me_default, null)
            }
            2 -> {
                drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                        if (selectedTab) R.drawable.vector_tab_follow_active else R.drawable.vector_tab_follow_default, null)
            }
            4 -> {
                drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                        if (selectedTab) R.drawable.vector_tab_gif_active else R.drawable.vector_tab_gif_default, null)
            }
            7 -> {
                drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                        if (selectedTab) R.drawable.vector_tab_story_active else R.drawable.vector_tab_story_default, null)
            }
            10 -> {
                drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                    if (selectedTab) R.drawable.vector_tab_explore_active else R.drawable.vector_tab_explore_default,
                    null)
            }
            16 -> {
                drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                        if (selectedTab) R.drawable.vector_tab_pemilu_active else R.drawable.vector_tab_pemilu_default, null)
                withTint = false
            }
            // one icon each for the local, funny, photo and notification tabs; the tint tells the state
            5, 6, 11, 12 -> {
                drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(activity.resources,
                        when (tabId) { 5 -> R.drawable.vector_tab_local_pin; 6 -> R.drawable.vector_tab_funny; 11 -> R.drawable.vector_tab_photo; else -> R.drawable.vector_tab_notification }, null)
            }
            else -> return null
        }
        if (drawable != null && withTint) {
            drawable.setTint(ContextCompat.getColor(activity, if (selectedTab) R.color.bottom_tab_selected_venus else R.color.bottom_tab_normal_venus))
        }
        return drawable
    }

    /**
     * Tab at the leading feed id's position; a missing id reads as position 0.
     */
    fun getVideoTab(): FeedTab? {
        return bottomFeedTabLayout?.getTab(tabPositions.get(getVideoTabIndex()))
    }

    fun getCurrentTab(): FeedTab? {
        return bottomFeedTabLayout?.getTab(tabPositions.get(currentTab))
    }

    /**
     * Returns a layout position, not an id: the notification tab's position when present,
     * otherwise the mine tab's, and -1 if neither exists.
     */
    fun getMineTabPosition(): Int {
        return if (hasNotificationTab()) tabPositions.get(12, -1) else tabPositions.get(3, -1)
    }

    /**
     * A stored position is never negative, so -1 means id 12 was never registered.
     */
    fun hasNotificationTab(): Boolean {
        return tabPositions.get(12, -1) != -1
    }

    fun getCurrentTabId(): Int {
        return currentTab
    }

    fun setCurrentTab(currentTab: Int) {
        this.currentTab = currentTab
    }

    /**
     * Adds a plain tab under id 8 with a TabViewHolder and no title or icon binding. The window's
     * ugc_entry_layout is made visible and bound to the tab as its view; nothing is added without
     * a bound layout.
     */
    fun addUgcEntryView() {
        val tab = bottomFeedTabLayout?.addTab()
        if (tab != null) {
            val tabHolder = TabViewHolder(false)
            tabHolder.badgeCount = 8
            tab.holder = tabHolder
            tabPositions.put(tabHolder.badgeCount, tab.index)

            val bottomUgcEntryLayout = activity.window.decorView.findViewById<View>(R.id.ugc_entry_layout)
            ViewUtils.setVisibility(bottomUgcEntryLayout, View.VISIBLE)
            bottomFeedTabLayout?.bindTabView(bottomUgcEntryLayout, tab)
        }
    }

    /**
     * Null when no page was created or restored for currentTab.
     */
    fun getCurrentPage(): BaseMainPageFragment? {
        return fragmentCache.get(currentTab)
    }

    /** The current page takes the back press first; true when it did. */
    fun handleBackPressed(mode: Int): Boolean {
        return getCurrentPage()?.handleBackPressed() == true
    }

    /**
     * Null before the first selection, since lastTab is then -1.
     */
    fun getLastPage(): BaseMainPageFragment? {
        return fragmentCache.get(lastTab)
    }

    fun getFragmentCache() = fragmentCache

    fun getPageForTab(tab: FeedTab): BaseMainPageFragment? {
        val holder = tab.holder ?: return null
        return fragmentCache.get(holder.badgeCount)
    }

    /**
     * With show true, it shows the fragment already tagged with holder.label; otherwise the cached
     * or a new page is added to the container under that tag. A home page then gets a sub tab from
     * the holder's state (1 -> 7, 0 -> 6, 2 -> 4; other states leave it). With show false, it
     * hides the tagged or cached page and returns early when there is none.
     */
    fun switchFragment(tab: FeedTab, show: Boolean) {
        val holder = tab.holder ?: return
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()

        var fragment: Fragment?
        if (show) {
            fragment = fm.findFragmentByTag(holder.label)
            if (fragment != null) {
                transaction.show(fragment)
            } else {
                fragment = fragmentCache.get(holder.badgeCount)
                if (fragment == null) {
                    fragment = createFragment(holder.badgeCount)
                }
                if (fragment != null) {
                    transaction.add(R.id.main_fragment_container, fragment, holder.label)
                }
            }
            // Maps the tab state to the sub tab of the home page
            if (fragment is HomeFragment) {
                if (1 == holder.state) {
                    fragment.setSubTab(7)
                } else if (holder.state == 0) {
                    fragment.setSubTab(6)
                } else if (2 == holder.state) {
                    fragment.setSubTab(4)
                }
            }
        } else {
            fragment = fm.findFragmentByTag(holder.label)
            if (fragment == null) {
                fragment = fragmentCache.get(holder.badgeCount)
            }
            if (fragment == null) {
                return
            }
            transaction.hide(fragment)
        }

        // commitAllowingStateLoss does not throw after the activity has saved its state, and
        // executePendingTransactions applies the change before this method returns.
        transaction.commitAllowingStateLoss()
        fm.executePendingTransactions()
    }

    /**
     * Creates the page for a tab id and caches it under that id; an unknown id gives null. The
     * topic page comes from the community factory and is kept only if it is a
     * BaseMainPageFragment.
     */
    private fun createFragment(fragType: Int): Fragment? {
        var fragment: BaseMainPageFragment? = null
        when (fragType) {
            0 -> {
                fragment = HomeFragment()
                activity.registerPage(fragment)
                fragmentCache.put(0, fragment)
            }
            7 -> {
                fragment = StoriesTabFragment()
                activity.registerPage(fragment)
                fragmentCache.put(7, fragment)
            }
            4 -> {
                fragment = GifChannelFragment()
                activity.registerPage(fragment)
                fragmentCache.put(4, fragment)
            }
            5 -> {
                fragment = LocalChannelFragment()
                activity.registerPage(fragment)
                fragmentCache.put(5, fragment)
            }
            6 -> {
                fragment = FunnyChannelFragment()
                activity.registerPage(fragment)
                fragmentCache.put(6, fragment)
            }
            1 -> {
                fragment = VideoTabFragment()
                activity.registerPage(fragment)
                fragmentCache.put(1, fragment)
            }
            2 -> {
                fragment = SubscribeTabFragment()
                val args = Bundle()
                // The subscribe page gets the launch intent's position extra as its argument.
                if (activity.intent != null) {
                    args.putString("position", activity.intent.getStringExtra("position"))
                }
                fragment!!.arguments = args
                activity.registerPage(fragment)
                fragmentCache.put(2, fragment)
            }
            3 -> {
                fragment = createMinePage()
                fragment.initPage()
                activity.registerPage(fragment)
                fragmentCache.put(3, fragment)
            }
            10 -> {
                fragment = DiscoveryFragment()
                activity.registerPage(fragment)
                fragmentCache.put(10, fragment)
            }
            11 -> {
                fragment = PhotoTabFragment()
                activity.registerPage(fragment)
                fragmentCache.put(11, fragment)
            }
            14 -> {
                val f = CommunityHostRegistry.fragmentFactory.createFragment()
                if (f is BaseMainPageFragment) {
                    fragment = f
                    fragmentCache.put(14, fragment)
                }
            }
            12 -> {
                fragment = NotificationTabFragment()
                activity.registerPage(fragment)
                fragmentCache.put(12, fragment)
            }
            16 -> {
                fragment = ElectionTabFragment()
                activity.registerPage(fragment)
                fragmentCache.put(16, fragment)
            }
            else -> fragment = null
        }

        // Each created page, the topic page included, is registered with the activity and gets the
        // activity as host. Its page callback is stored under the page's own getTabId() rather
        // than fragType.
        if (fragment != null) {
            activity.registerPage(fragment)
            fragment.setHost(activity)
            val pageCallback = fragment.getPageCallback()
            if (pageCallback != null) {
                pageCallbacks.put(fragment.getTabId(), pageCallback)
            }
        }
        return fragment
    }

    /**
     * Arguments are the launch intent's extras, or an empty bundle, with is_self and is_tab set to
     * true.
     */
    fun createMinePage(): BaseMainPageFragment {
        return MeTabFragment().apply {
            arguments = buildTabArguments()
        }
    }

    /**
     * Used after recreation: hides every restored BaseMainPageFragment in one transaction and
     * refills fragmentCache by parsing each tag as the tab id, matching tagOf. A tag that is not a
     * number is reported, and that page is left out of the cache. Nothing happens when recovery is
     * false or there are no fragments.
     */
    fun restoreFragments(recovery: Boolean) {
        if (recovery) {
            val fm = activity.supportFragmentManager
            val list = fm.fragments
            if (list.size > 0) {
                val transition = activity.supportFragmentManager.beginTransaction()
                for (it in list) {
                    if (it is BaseMainPageFragment) {
                        transition.hide(it)
                        val tag = it.tag
                        if (tag != null) {
                            try {
                                val tabPosition = Integer.valueOf(tag)
                                fragmentCache.put(tabPosition, it)
                            } catch (e: Exception) {
                                ErrorReporter.report(e)
                            }
                        }
                    }
                }
                transition.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Fragment tag for a tab id, for example 7 -> "7"; restoreFragments parses it back.
     */
    fun tagOf(tabId: Int): String {
        return "$tabId"
    }

    /**
     * Copies the page callback of each cached page into pageCallbacks, keyed by the page's
     * getTabId().
     */
    private fun collectPageCallbacks() {
        for (f in fragmentCache.values) {
            val pageCallback = f.getPageCallback()
            if (pageCallback != null) {
                pageCallbacks.put(f.getTabId(), pageCallback)
            }
        }
    }

    private fun buildTabArguments(): Bundle {
        return (activity.intent?.extras ?: Bundle()).apply {
            putBoolean("is_self", true)
            putBoolean("is_tab", true)
        }
    }
}
