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

        /** The same states asked from the profile screens by name. */
        @JvmField
        val checker = Checker()

        fun check(activity: Activity?): Boolean = activity != null && isProfileTabSelected(activity)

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
        fun isProfileTabSelected(activity: Activity?): Boolean {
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

    class Checker {
        fun isOwnProfileTab(activity: Activity): Boolean = isProfileTabSelected(activity)

        // A profile page opened for the signed-in user's own id
        fun isOwnProfilePage(activity: Activity): Boolean =
            ProfileEntryLauncher.isCurrentUser(activity.intent?.getLongExtra("user_id", 0L) ?: 0L)

        fun isAuthorSelf(activity: Activity, userId: Long): Boolean = shouldShowProfileTab(activity, userId)

        fun getProfileType(userId: Long, activity: Activity): Int = getProfileTabStatus(userId, activity)

        // Signed out on the own profile tab: the posts wait for a sign-in
        fun isLocked(activity: Activity): Boolean =
            !AccountSession.getInstance().isLoggedIn() && isProfileTabSelected(activity)
    }
}
