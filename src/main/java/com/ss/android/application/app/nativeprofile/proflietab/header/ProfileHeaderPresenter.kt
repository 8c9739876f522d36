/*
 * Presents a profile header. bindFragment must run first with a host whose fragment is attached to
 * an activity, or bindProfile returns early. bindProfile stores the profile, decides whether it
 * belongs to the signed-in user, creates or updates a single ProfileActionHelper, and pushes the
 * avatar, name, auth info, description, counts and follow button into the header. As a throttled
 * click listener it routes header taps to the helper or the navigator. As the follow callback it
 * adjusts the follower count and following flag when a result matches this user, and back presses
 * go to the helper.
 */
package com.ss.android.application.app.nativeprofile.proflietab.header

import android.content.Context
import android.view.View
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.nativeprofile.ProfileActionHelper
import com.ss.android.application.app.nativeprofile.ProfileHost
import com.ss.android.application.app.nativeprofile.ProfileHeader
import com.ss.android.application.app.nativeprofile.ProfileNavigator
import com.ss.android.application.app.nativeprofile.follow.FollowButton
import com.ss.android.application.social.SocialAccountState
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.buzz.playback.BackPressHandler
import com.ss.android.uilib.ThrottledClickListener

class ProfileHeaderPresenter() : ThrottledClickListener(), BackPressHandler, FollowButton.FollowActionCallback {

    private var context: Context? = null
    private var fragment: ProfileHost? = null
    private var actionHandler: ProfileActionHelper? = null
    private var profileInfo: ProfileInfoModel? = null
    private var headerView: ProfileHeader? = null
    private var session: AccountSession? = null
    private var eventHelper: EventParamHelper? = null
    private var isSelf: Boolean = false
    private var showFollowButton = false

    fun bindFragment(fragment: ProfileHost?, headerView: ProfileHeader?, show: Boolean) {
        // If the host is missing or detached, nothing is stored and any earlier binding stays in
        // place.
        if (fragment != null && fragment.fragment.activity != null) {
            this.fragment = fragment
            context = fragment.fragment.activity
            session = AccountSession.getInstance()
            this.headerView = headerView
            showFollowButton = show
        }
    }

    fun setEventHelper(eventParamHelper: EventParamHelper) {
        eventHelper = eventParamHelper
    }

    fun bindProfile(info: ProfileInfoModel?) {
        if (info == null) {
            return
        }

        if (fragment == null) {
            return
        }

        profileInfo = info
        // isSelf compares the session's user id with the profile's; it drives the edit button,
        // follow visibility and the tracking tag.
        isSelf = AccountSession.getInstance()
            .userId == profileInfo!!.userId
        // The helper is created once and later profiles are pushed into it, so it keeps the host
        // it was first given.
        if (actionHandler == null) {
            actionHandler = ProfileActionHelper(profileInfo, fragment)
        } else {
            actionHandler?.updateProfile(profileInfo)
        }
        buildFollowModel()
        headerView?.bindUserInfo(info.avatarUrl, info.name, info.authType, this)
        // The edit button also shows for other users when the show flag passed to bindFragment was
        // true.
        headerView?.setEditButton(isSelf || showFollowButton, this)
        headerView?.setAuthInfo(info.verify, this)
        headerView?.setDescription(info.description)
        bindCounts()
    }

    private fun buildFollowModel() {
        if (profileInfo == null) {
            return
        }
        // updateTime carries the profile's userId, and onFollowRequested matches incoming states
        // against it; verified carries isFollowing.
        val state = SocialAccountState().apply {
            verified = profileInfo!!.isFollowing
            bound = profileInfo!!.isFollowed
            displayName = profileInfo!!.name
            accountId = profileInfo!!.avatarUrl
            updateTime = profileInfo!!.userId
            avatarUrl = profileInfo!!.description
            enabled = profileInfo!!.isEnable
        }

        // The event helper is created lazily, and the same two keys are rewritten on every bind,
        // so repeated calls leave the same values.
        if (eventHelper == null) {
            eventHelper = EventParamHelper(this::class.java.name)
        }
        eventHelper?.put("position", "user_homepage")
        eventHelper?.put("follow_source", "other_homepage_button")
        headerView?.bindFollowButton(state, this, eventHelper, null)
        // Users cannot follow themselves, so the button is hidden on their own profile.
        headerView?.setFollowVisibility(!isSelf)
    }

    /**
     * Like buildFollowModel but with a state supplied by the caller; it does nothing until
     * bindProfile has stored a profile.
     */
    fun showFollowModel(state: SocialAccountState?) {
        if (profileInfo == null) {
            return
        }

        if (eventHelper == null) {
            eventHelper = EventParamHelper(this::class.java.name)
        }
        eventHelper?.put("position", "user_homepage")
        eventHelper?.put("follow_source", "other_homepage_button")
        headerView?.bindFollowButton(state, this, eventHelper, null)
        headerView?.setFollowVisibility(!isSelf)
    }

    override fun onThrottledClick(view: View?) {
        // Every branch except punster_view is gated by canInteract; punster_view calls the helper
        // and sends the tab event even for a disabled profile.
        when (view?.id) {
            R.id.profile_avatar -> {
                if (!canInteract()) return
                actionHandler?.onAvatarClick(headerView?.view)
            }

            R.id.profile_edit_btn -> {
                if (!canInteract()) return
                openEditPage()
            }

            R.id.profile_post_item -> {
                if (!canInteract()) return
                onPostClick()
            }

            R.id.profile_following_item -> {
                if (!canInteract()) return
                ProfileNavigator.openFollowings(context, profileInfo)
            }

            // Two ids lead to the same followers list.
            R.id.follower_layout, R.id.profile_follower_item -> {
                if (!canInteract()) return
                ProfileNavigator.openFollowers(context, profileInfo)
            }

            R.id.punster_view -> {
                actionHandler?.onPunsterClick()
                trackProfileTab()
            }

            R.id.shining_view -> {
                if (!canInteract()) return
                actionHandler?.onShiningClick()
            }
        }
    }

    private fun openEditPage() {
        ProfileNavigator.openEditProfile(fragment?.fragment)
    }

    private fun onPostClick() {
        if (!canInteract()) return
    }

    /**
     * True only after bindProfile has built the helper, the header has a view, and the profile is
     * enabled.
     */
    private fun canInteract(): Boolean {
        return actionHandler != null && headerView?.view != null && profileInfo != null && profileInfo!!.isEnable
    }

    /**
     * Example: with 10 followers and isFollowing false, a verified state gives 11 and sets
     * isFollowing true; the same state again leaves 11, because the count moves only when the flag
     * flips.
     */
    private fun applyFollowChange(state: SocialAccountState) {
        if (profileInfo != null) {
            if (!profileInfo!!.isFollowing && state.verified) {
                profileInfo?.followersCount = profileInfo!!.followersCount + 1
            } else if (profileInfo!!.isFollowing && !state.verified) {
                profileInfo?.followersCount = profileInfo!!.followersCount - 1
            }
            profileInfo?.isFollowing = state.verified

            bindCounts()
        }
    }

    /**
     * Relies on profileInfo being non-null; its only callers run after a profile is stored.
     */
    private fun bindCounts() {
        headerView?.setPostCount(profileInfo!!.postCount, this)
        headerView?.setFollowingCount(profileInfo!!.followingsCount, this)
        headerView?.setFollowerCount(profileInfo!!.followersCount, this)
    }

    /**
     * The follow event is sent only once a helper exists, that is, after bindProfile.
     */
    override fun onBeforeFollow(state: SocialAccountState?) {
        if (actionHandler == null) {
            return
        }
        actionHandler?.sendEvent("rt_follow", "other_homepage_button")
    }

    /**
     * Returns true when the state belongs to this profile, even if the request failed; counts
     * change only when result is true.
     */
    override fun onFollowRequested(result: Boolean, state: SocialAccountState?): Boolean {
        if (state == null || profileInfo == null) {
            return false
        }
        if (state.updateTime == profileInfo?.userId) {
            if (result) {
                applyFollowChange(state)
            }
            return true
        }
        return false
    }

    // region Event

    private fun trackProfileTab() {
        // The tag tells own and other homepages apart using isSelf.
        val profileTab = PageEvents.ProfileTab().apply {
            mTagPosition = if (isSelf) "own_homepage" else "other_homepage"
        }
        StatisticManager.sendEvent(profileTab)
    }

    // endregion

    override fun onBackPressed(): Boolean = actionHandler != null && actionHandler!!.onBackPressed()

    /**
     * Sets the throttle interval for all taps this presenter handles.
     */
    init {
        intervalMillis = 300
    }

}
