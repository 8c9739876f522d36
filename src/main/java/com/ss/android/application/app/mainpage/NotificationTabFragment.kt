/*
 * A bottom-tab notification page that hosts a NotificationFragment in R.id.fragment_container and
 * switches that child's mode on outside events. It registers as an account listener in onCreate
 * and unregisters in onDestroy. It also subscribes through BadgeManager.observe(0, this, this).
 * Badge events set mode 1 and account changes set mode 0. Category selection and tab reselection
 * are ignored.
 */
package com.ss.android.application.app.mainpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.mainpage.badge.BadgeManager
import com.ss.android.application.app.mainpage.badge.BadgeData.BadgeInfo
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.notification.epoxy.list.NotificationFragment
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.view.AccountChangeListener
import com.ss.android.article.whatshot.R

class NotificationTabFragment : BaseMainPageFragment(), Observer<Any>,
    AccountChangeListener {
    private var viewCache: HashMap<*, *>? = null


    /**
     * Every emitted value is cast to BadgeInfo, so any other type throws ClassCastException here.
     */
    override fun onChanged(value: Any) {
        onMainPageEvent(value as BadgeInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This listener must be removed in onDestroy. Keeping the pair balanced stops
        // AccountSession from calling into a destroyed fragment.
        AccountSession.getInstance().addAccountListener(this)
        BadgeManager.getInstance().observe(0, this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountSession.getInstance().removeAccountListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_tab_notification_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The call uses replace rather than add, so recreating the view swaps in a fresh
        // NotificationFragment instead of stacking a second one in the container.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, NotificationFragment())
            .commit()
    }

    override fun getPageId(): Int {
        return 12
    }

    override fun onCategorySelected(item: CategoryItem?, index: Int) {
        // do nothing
    }

    override fun onAccountChanged(isLogin: Boolean, type: Int, userInfo: AccountInfo) {
        // The lookup uses a safe cast. If the container is empty or holds another fragment type,
        // the mode change is skipped without error.
        childFragmentManager.findFragmentById(R.id.fragment_container)
            ?.let { it as? NotificationFragment }
            ?.setMode(0)
    }

    override fun onTabReselected() {
        // do nothing
    }


    /**
     * The badgeInfo content is not read, so any badge event just puts the child into mode 1.
     */
    fun onMainPageEvent(badgeInfo: BadgeInfo) {
        childFragmentManager.findFragmentById(R.id.fragment_container)
            ?.let { it as? NotificationFragment }
            ?.setMode(1)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
