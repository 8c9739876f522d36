/*
 * Container that hosts two child pages, one for adding categories and one for editing them, each
 * with its own tab button. The first page shown depends on whether the cached category list for
 * the bundle's tab id is empty. It registers with EventBus in onCreateView so drag events can
 * switch isDragEnabled, and unregisters in onDestroy. Showing or hiding uses a 200 ms fade. On
 * hide it clears the saved "new" marks, posts a visibility event and saves pending edits; on show
 * it picks the tab again, posts the other event and reloads the add page's list.
 */
package com.ss.android.application.article.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ss.android.application.app.event.ChannelRefreshEvent
import com.ss.android.application.article.category.event.CategoryDraggingEvent
import com.ss.android.application.article.video.event.CategoryVisibilityEvent
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategoryContainerFragment : AbsFragment() {

    /**
     * Looked up from rootView on each access, so it is null until onCreateView has run.
     */
    private val addButton: SSTextView?
        get() = rootView?.findViewById<SSTextView>(R.id.add_channel_btn)
    private val editButton: SSTextView?
        get() = rootView?.findViewById<SSTextView>(R.id.edit_channel_btn)
    var rootView: View? = null
        private set
    /**
     * Attached to the open and close fades in onCreateAnimation, so it must be set before those
     * transitions run.
     */
    private var animationListener: Animation.AnimationListener? = null
    private var tabId: Int? = null
    /**
     * Changed only by CategoryDraggingEvent; other event types leave it unchanged.
     */
    var isDragEnabled = true
        private set

    /** Whether the editor is open over the feed: added, not hidden, and its view on screen (its container shown). */
    fun isExpanded(): Boolean = isAdded && !isHidden && view?.isShown == true

    fun setAnimationListener(listener: Animation.AnimationListener?) {
        animationListener = listener
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCategoryDraggingEvent(event: CategoryDraggingEvent) {
        val type = event.type
        if (type == CategoryDraggingEvent.ChannelChangeEventType.disableDrag()) {
            isDragEnabled = false
        } else if (type == CategoryDraggingEvent.ChannelChangeEventType.enableDrag()) {
            isDragEnabled = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onCreateView can run more than once for one instance, and registering twice would fail,
        // so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        rootView = View.inflate(context, R.layout.category_expand_container_fragment, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    fun setupTabs() {
        // Becomes -99 when the key is missing and null when there are no arguments; the null case
        // shows the add page in refreshTab.
        tabId = arguments?.getInt("bundle_tab_id", -99)

        // Tapping the tab that is already selected does nothing, so the current page is not shown
        // again.
        addButton?.setOnClickListener { view ->
            if (view.isSelected) {
                return@setOnClickListener
            }
            switchTab("category_add_fragment")
        }

        editButton?.setOnClickListener { view ->
            if (view.isSelected) {
                return@setOnClickListener
            }
            switchTab("category_edit_fragment")
        }

        refreshTab()

        EventBus.getDefault().post(ChannelRefreshEvent())
    }

    fun refreshTab() {
        // 判断是否默认展示编辑频道页面
        if (tabId != null) {
            val manager = CategoryManager.getInstance(context).categoryStore
            val list: List<CategoryItem> = manager.getCachedCategoryList(tabId!!)
            if (list.isEmpty()) {
                switchTab("category_edit_fragment")
            } else {
                switchTab("category_add_fragment")
            }
        } else {
            switchTab("category_add_fragment")
        }
    }

    /**
     * An unknown tag leaves both buttons as they are, and showFragment then throws if no child has
     * that tag.
     */
    fun switchTab(tag: String) {
        when (tag) {
            "category_add_fragment" -> {
                addButton?.isSelected = true
                editButton?.isSelected = false
            }
            "category_edit_fragment" -> {
                addButton?.isSelected = false
                editButton?.isSelected = true
            }
        }
        showFragment(tag)
    }

    /**
     * On first use of a tag, all existing children are hidden and the new one is added. Later
     * calls show every child whose tag contains the given tag and hide the others, so only one
     * page is visible at a time.
     */
    private fun showFragment(tag: String) {
        val transaction = childFragmentManager.beginTransaction()
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            val fragment = createFragment(tag)
                    ?: throw RuntimeException("must have a fragment!check your tag")
            childFragmentManager.fragments.forEach {
                transaction.hide(it)
            }
            transaction.add(R.id.fragment_container, fragment, tag)
        } else {
            childFragmentManager.fragments.forEach {
                if (it.tag!!.contains(tag)) {
                    transaction.show(it)
                } else {
                    transaction.hide(it)
                }
            }
        }
        transaction.commit()
    }

    private fun createFragment(tag: String): Fragment? {
        var fragment: Fragment? = null
        when (tag) {
            "category_add_fragment" -> fragment = CategoryAddFragment()
            "category_edit_fragment" -> fragment = CategoryEditFragment()
        }
        if (null != fragment) {
            // Both children share this fragment's arguments Bundle, so they read the same
            // bundle_tab_id.
            fragment.arguments = arguments
        }
        return fragment
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        var anim: Animation? = null
        // Open fades from alpha 0 to 1 and close fades from 1 to 0. Any other transit falls back
        // to the superclass animation.
        if (FragmentTransaction.TRANSIT_FRAGMENT_OPEN == transit) {
            anim = AlphaAnimation(0.0f, 1.0f)
        } else if (FragmentTransaction.TRANSIT_FRAGMENT_CLOSE == transit) {
            anim = AlphaAnimation(1.0f, 0.0f)
        }
        anim?.setAnimationListener(animationListener)
        anim?.duration = 200
        return anim ?: super.onCreateAnimation(transit, enter, nextAnim)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // clear "new" mark
            val categoryManager = CategoryManager.getInstance(context)
            categoryManager.setNewCategoriesJson("")
            EventBus.getDefault().post(CategoryVisibilityEvent(1))
            // The cast relies on createFragment having made this tag a CategoryEditFragment;
            // changes are saved only while it is attached.
            val fragment = childFragmentManager.findFragmentByTag("category_edit_fragment")
            if (fragment != null && fragment.isAdded) {
                (fragment as CategoryEditFragment).saveChanges()
            }
        } else {
            // The tab is chosen again because the cached list may have become empty or non-empty
            // while the container was hidden.
            refreshTab()
            EventBus.getDefault().post(CategoryVisibilityEvent(2))
            val fragment = childFragmentManager.findFragmentByTag("category_add_fragment")
            if (fragment != null) {
                (fragment as CategoryAddFragment).reloadUnAddedList()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object
}
