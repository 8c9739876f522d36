/*
 * Hosts the bottom "Me" tab: a drawer layout whose content is either a profile child fragment or a
 * sign-in child fragment, picked by login state each time the tab is refreshed. refreshTab chooses
 * a tag, and switchTabFragment adds or shows the matching child and hides the rest. The visible
 * child becomes the drawer's content slide callback and weakRefCallback. Badge observers push
 * unread counts into the nav view and into any NativeProfileFragment children. An account listener
 * registered in onResume re-runs refreshTab when the user id changes, and drawer slide offsets are
 * forwarded to the child that weakRefCallback holds.
 */
package com.ss.android.application.app.mainpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.guide.GuideSettings
import com.ss.android.application.app.mainpage.badge.BadgeManager
import com.ss.android.application.app.mainpage.badge.BadgeData.BadgeInfo
import com.ss.android.application.app.nativeprofile.BottomMeTabProfileNavigationView
import com.ss.android.application.app.nativeprofile.DrawerSlideCallback
import com.ss.android.application.app.nativeprofile.NativeProfileFragment
import com.ss.android.application.app.nativeprofile.Refreshable
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.social.SignInFragment
import com.ss.android.application.social.TopBuzzAccountModifyLiteActivity
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.view.AccountChangeListener
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.findActivity
import com.ss.android.framework.statistic.ErrorReporter
import java.lang.ref.WeakReference

class MeTabFragment : BaseMainPageFragment(), View.OnClickListener, Refreshable {
    /**
     * Reassigned on every child switch and read by slide forwarding and the first-launch hint;
     * being lateinit, reading it before the first switchTabFragment call throws.
     */
    lateinit var weakRefCallback: WeakReference<DrawerSlideCallback>

    private var fragmentContainer: FrameLayout? = null
    private var accountListener: AccountChangeListener? = null
    private lateinit var drawerLayout: MyDrawerLayout
    private lateinit var meTabNavView: BottomMeTabProfileNavigationView
    /**
     * Lets openDrawerHintOnce schedule its delayed hint check only on the first refreshTab; every
     * later refresh just closes an open drawer.
     */
    private var drawerHintShown: Boolean = false
    private var cachedViews: HashMap<Int, View>? = null
    /**
     * Evaluated only on first access, which happens inside the 250 ms delayed block, so the
     * preference read and write happen at most once per fragment instance.
     */
    private val shouldShowDrawerFirstTimeLazy by lazy { showDrawerOnFirstLaunch() }

    /**
     * Starts at -1, so the first onResume refreshes unless the session also reports -1.
     */
    var userId: Long = -1

    companion object {

    }

    override fun getTabType(): Int {
        return 3
    }

    override fun onCategorySelected(navCategory: CategoryItem, from: Int) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return LayoutInflater
            .from(container?.context)
            .inflate(R.layout.bottom_tab_me_container_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentContainer = view.findViewById(R.id.fragment_container)
        drawerLayout = view.findViewById(R.id.bottom_me_tab_drawer_layout)
        drawerLayout.setScrimColor(ContextCompat.getColor(view.context, R.color.B2_test))
        meTabNavView = view.findViewById(R.id.bottom_me_tab_nav_view)
        meTabNavView.setCallback(object : BottomMeTabProfileNavigationView.ClickCallback {
            override fun onItemClicked(v: View) {
                openDrawerDelayed()
            }
        })
        drawerLayout.setDrawerListener(object : MyDrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(state: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Forwards every slide offset to the current child; it is silently dropped if that
                // child has been collected.
                weakRefCallback.get()?.onDrawerSlide(drawerView, slideOffset)
            }

            override fun onDrawerOpened(drawerView: View) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }
        })
        // A tap on the content area reaches onClick, which closes an open drawer.
        fragmentContainer?.setOnClickListener(this)
        // Runs before any drawer slide can happen, so weakRefCallback is assigned by the time
        // onDrawerSlide reads it.
        refreshTab()
    }

    override fun refresh() {
        // closeDrawer without a flag, unlike the explicit true/false calls elsewhere in this
        // class.
        drawerLayout.closeDrawer(Gravity.START)
    }

    fun isDrawerOpen(): Boolean {
        return drawerLayout.isDrawerOpen(Gravity.START)
    }

    /**
     * Re-checks every 200 ms while S() holds; once it no longer does, the drawer is closed without animation.
     */
    private fun openDrawerDelayed() {
        drawerLayout.postDelayed({
            if (isStateSaved()) {
                openDrawerDelayed()
            } else {
                drawerLayout.closeDrawer(Gravity.START, false)
            }
        }, 200)
    }

    override fun observeBadges() {
        observeBadgeCounts()
    }

    override fun onClick(view: View?) {
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(Gravity.START, true)
        }
    }

    private fun observeBadgeCounts() {
        // Badge id 1 drives the feedback count; its read state is looked up by the badge's own
        // type, and the count also goes to each profile child's setHeaderCollapsible.
        BadgeManager.getInstance().observe(1, this, Observer<BadgeInfo> {
            // The isAdded check skips updates while detached, since childFragmentManager and
            // meTabNavView are used below.
            if (it != null && isAdded) {
                val count = toUnreadCount(it.count,
                        BadgeManager.getInstance().isRead(BaseApplication.getInstance(),
                                it.type, "scene_feedback_item"))
                meTabNavView.setFeedbackCount(count)
                childFragmentManager.fragments.forEach { fragment ->
                    (fragment as? NativeProfileFragment)?.apply {
                        setHeaderCollapsible(count)
                    }
                }
            }
        })

        // Badge id 0 drives the notification count; unlike the feedback observer, the read check
        // always uses type 0 rather than the badge's type.
        BadgeManager.getInstance().observe(0, this, Observer<BadgeInfo> {
            if (it != null && isAdded) {
                // Any exception from updating the nav view or the children is reported instead of
                // propagating out of the observer.
                try {
                    val count = toUnreadCount(it.count,
                            BadgeManager.getInstance().isRead(BaseApplication.getInstance(),
                                0, "scene_noti_item"))
                    meTabNavView.setNotificationCount(count)

                    childFragmentManager.fragments.forEach { fragment ->
                        (fragment as? NativeProfileFragment)?.run { setNotificationTabFlag(count > 0) }
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }
        })
    }

    /**
     * Examples: ("5", false) gives 5, ("5", true) gives 0, ("abc", false) gives 0 because the
     * parse fails, and null or "  " gives 0.
     */
    private fun toUnreadCount(count: String?, read: Boolean): Int {
        if (count.isNullOrBlank()) return 0
        return if (read) 0 else try {
            count.toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Showing the tab again re-checks login and may swap the child, while the hidden state is
     * forwarded to profile children both ways.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshTab()
        }
        childFragmentManager.fragments.forEach {
            (it as? NativeProfileFragment)?.onHiddenChanged(hidden)
        }
    }

    /**
     * The key ends with the user id, so each account gets its own flag; id 42 uses
     * "KEY_IS_SHOW_DRAWER_FIRST_TIME42". It returns the value read before writing false, so it is
     * true only the first time for that id, after the drawer has been opened and the child told of
     * a full (1f) slide.
     */
    private fun showDrawerOnFirstLaunch(): Boolean {
        val prefs = ArticleApplication.getInstance().getSharedPreferences("article_local", Context.MODE_PRIVATE)
        val key = "KEY_IS_SHOW_DRAWER_FIRST_TIME" + AccountSession.getInstance().getUserId()
        val showDrawerFirstTime = prefs.getBoolean(key, true)
        if (showDrawerFirstTime) {
            if (!isDrawerOpen()) {
                drawerLayout.openDrawer(Gravity.START, true)
            }
            weakRefCallback.get()?.onDrawerSlide(meTabNavView, 1f)
            prefs.edit().putBoolean(key, false).apply()
        }
        return showDrawerFirstTime
    }

    private fun refreshTab() {
        val session = AccountSession.getInstance()
        // These tags must match createTabFragment's branches exactly, or switchTabFragment throws.
        val tag = if (session.isLoggedIn) "bottom_tab_me_profile_fragment_tag"
        else "bottom_tab_me_sing_in_fragment_tag"
        switchTabFragment(tag)
        // Called after the switch so a hint slide reaches the newly chosen child.
        openDrawerHintOnce()
    }

    /**
     * The first time, closes the drawer after 250 ms unless it was opened for the first-launch hint;
     * afterwards closes an open drawer right away.
     */
    private fun openDrawerHintOnce() {
        if (drawerHintShown) {
            if (isDrawerOpen()) {
                drawerLayout.closeDrawer(Gravity.START, false)
            }
            return
        }
        // The delayed block first reads the lazy flag, which may open the drawer for the
        // first-launch hint; the flag's result then keeps that drawer open.
        drawerLayout.postDelayed({
            if (!shouldShowDrawerFirstTimeLazy && isDrawerOpen()) {
                drawerLayout.closeDrawer(Gravity.START, false)
            }
        }, 250)
        drawerHintShown = true
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume with false, for badge ids 0 and 1 alike.
        setBadgeListening(false)
        // Registers the account listener only once; later resumes return early.
        observeAccountChanges()

        // Catches a user change made while this fragment was paused and rebuilds the tab for it.
        if (AccountSession.getInstance().userId != userId) {
            userId = AccountSession.getInstance().getUserId()
            refreshTab()

        }
    }

    private fun setBadgeListening(listening: Boolean) {
        BadgeManager.getInstance().setListening(context, 0, listening)
        BadgeManager.getInstance().setListening(context, 1, listening)
    }

    override fun handleIntent(intent: Intent?) {
        // A missing intent, missing extras or missing "open_tab_name" all give "", which matches
        // no tab.
        val targetTab = if (intent == null || (intent.extras == null)) "" else (intent.extras?.getString("open_tab_name", "") as String)
        if (targetTab == "Me") {
            childFragmentManager.fragments.forEach { fragment ->
                (fragment as? NativeProfileFragment)?.run { resetToPostTab() }
            }
        }
    }

    private fun switchTabFragment(tag: String) {
        val transaction = childFragmentManager.beginTransaction()
        // First use of a tag: createTabFragment has already wired the new child's callbacks, so
        // here every existing child is hidden and the new one added.
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            val tabFragment = createTabFragment(tag)
                    ?: throw RuntimeException("must have a fragment!check your tag")
            childFragmentManager.fragments.forEach {
                transaction.hide(it)
            }
            transaction.add(R.id.fragment_container, tabFragment, tag)
        } else {
            // The child already exists, so its listeners and slide callbacks are wired again here,
            // because weakRefCallback may still point at the other child. The match is shown and
            // all others hidden.
            childFragmentManager.fragments.forEach {
                if (it.tag.equals(tag)) {
                    (it as? NativeProfileFragment)?.run {
                        setProfileListener(this@MeTabFragment)
                        setOwnProfile(true)
                        drawerLayout.setContentSlideCallback(this)
                        weakRefCallback = WeakReference(this)
                    }
                    (it as? SignInFragment)?.run {
                        setCloseListener(this@MeTabFragment)
                        this@MeTabFragment.drawerLayout.setContentSlideCallback(this)
                        weakRefCallback = WeakReference(this)
                    }
                    transaction.show(it)
                } else {
                    transaction.hide(it)
                }
            }
        }
        // Allowing state loss lets refreshes from the account listener or onHiddenChanged commit
        // after state is saved without throwing.
        transaction.commitAllowingStateLoss()

    }

    private fun createTabFragment(tag: String): Fragment? {
        return when (tag) {
            "bottom_tab_me_profile_fragment_tag" -> {
                val f = NativeProfileFragment()
                f.setOwnProfile(true)
                f.setProfileListener(this)
                weakRefCallback = WeakReference(f)
                drawerLayout.setContentSlideCallback(f)
                // The child receives this fragment's own arguments Bundle, not a copy.
                f.arguments = arguments
                f
            }
            "bottom_tab_me_sing_in_fragment_tag" -> {
                val f = SignInFragment()
                f.setCloseListener(this)
                weakRefCallback = WeakReference(f)
                drawerLayout.setContentSlideCallback(f)
                val args = arguments
                // Because args is the same Bundle as this fragment's arguments, "show_as_dialog"
                // is set to false on both.
                args?.putBoolean("show_as_dialog", false)
                f.arguments = args
                f
            }
            else -> null
        }
    }

    private fun observeAccountChanges() {
        if (accountListener != null) {
            return
        }
        accountListener = object : AccountChangeListener {
            override fun onAccountChanged(isLogin: Boolean, type: Int, user: AccountInfo?) {
                // The listener can outlive attachment, so callbacks arriving while detached are
                // ignored.
                if (!isAdded || context == null) {
                    return
                }

                if (isLogin) {
                    // Only a login with a new user id acts; repeated notices for the same id are
                    // ignored.
                    if (AccountSession.getInstance().getUserId() != userId) {
                        userId = AccountSession.getInstance().getUserId()
                        if (GuideSettings.getInstance().shouldShowModifyProfileDialog()) {
                            TopBuzzAccountModifyLiteActivity.launch(context?.findActivity(), "me_tab", null)
                        }
                        refreshTab()

                        val session = AccountSession.getInstance()
                        // The session is read again after refreshTab. If it now reports logged out
                        // after the hint has run, the child is told of a closed (0f) slide.
                        if (!session.isLoggedIn && drawerHintShown) {
                            weakRefCallback.get()?.onDrawerSlide(meTabNavView, 0f)
                        }
                    }
                }
            }
        }
        // Removing before adding keeps the listener from being registered twice.
        AccountSession.getInstance().removeAccountListener(accountListener)
        AccountSession.getInstance().addAccountListener(accountListener)

    }

    override fun onBackPressed(): Boolean {
        // Back handling order: an open drawer closes first, then any profile child may consume it,
        // then the base class handles it.
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(Gravity.START, true)
            return true
        }
        childFragmentManager.fragments.forEach { it ->
            (it as? NativeProfileFragment)?.run { if (onBackPressed()) return true }
        }
        return super.handleBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in observeAccountChanges; it is not cleared, so the guard
        // there stays set.
        accountListener?.run { AccountSession.getInstance().removeAccountListener(this) }
    }

    fun clearCachedViews() {
        if (cachedViews != null) {
            cachedViews!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
