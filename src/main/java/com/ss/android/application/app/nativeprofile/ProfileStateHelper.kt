package com.ss.android.application.app.nativeprofile

import android.app.Activity
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher

/**
 *   profileTabStatus 计算: [1-5]
 *       1. 未登录, profileTab 选中
 *       2. 未登录, profileTab 未选中
 *       3. 已登录, profileTab 选中
 *       4. 已登录, profileTab 未选中, isCurrentUserOrUnset(目标id)
 *       5. 其他
 */
class ProfileStateHelper {

    companion object {

        /**
         * Login is checked first, so a logged-out user only gets 1 or 2; a selected tab gives 3
         * before the userId is looked at.
         */
        fun getProfileTabStatus(userId: Long, activity: Activity): Int {
            val profileTabSelected = isProfileTabSelected(activity)
            val accountSession = AccountSession.getInstance()
            return when {
                !accountSession.isLoggedIn() -> if (profileTabSelected) 1 else 2
                profileTabSelected -> 3
                ProfileEntryLauncher.isCurrentUserOrUnset(userId) -> 4
                else -> 5
            }
        }

        // BottomTabMainActivity 且 当前选中Profile Tab
        fun isProfileTabSelected(activity: Activity): Boolean {
            // False when the tab controller is null.
            return when (activity) {
                is BottomTabMainActivity -> activity.getTabController()?.getCurrentTabId() == 3
                else -> false
            }
        }

        // 是否为首页Activity
        fun isBottomTabActivity(activity: Activity): Boolean {
            return when (activity) {
                is BottomTabMainActivity -> true
                else -> false
            }
        }

        // 选中Profile Tab 或者 被选中的UserId为当前Login的user
        fun shouldShowProfileTab(activity: Activity, userId: Long): Boolean {
            // Uses isCurrentUser, unlike status 4, which also accepts an unset id.
            return isProfileTabSelected(activity) || ProfileEntryLauncher.isCurrentUser(userId)
        }
    }
}
