/*
 * Drives a profile tab's title bar: it holds the activity, the title layout, the host, the profile
 * and a read-only flag, and each refresh sets the title text, chooses which of the title, more and
 * share controls show, and attaches one throttled click listener. Back finishes the activity,
 * share goes through a ProfileActionHelper, and more opens MeActivity. Call setFragment before
 * setProfileInfo, because the helper is built with whatever host is held at that moment.
 * bindLayout, setProfileInfo and clearProfile all end in refresh, while setFragment does not.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.nativeprofile.ProfileActionHelper
import com.ss.android.application.app.nativeprofile.ProfileHost
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher
import com.ss.android.application.app.nativeprofile.proflietab.settings.MeActivity
import com.ss.android.article.whatshot.R
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.ThrottledClickListener

class ProfileTabController {

    private var activity: Activity? = null
    private var titleLayout: ProfileTabTitleLayout? = null
    private var fragment: ProfileHost? = null
    private var actionHandler: ProfileActionHelper? = null
    private var profileInfo: ProfileInfoModel? = null
    private var readOnly: Boolean = false
    private var isFollowing: Boolean = false

    constructor(activity: Activity?) {
        this.activity = activity
    }

    /**
     * One listener serves every control in the title layout and is told apart by view id; ids not
     * listed here are ignored.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            when (view?.id) {
                R.id.profile_back -> {
                    activity?.finish()
                }

                R.id.profile_share_layout -> {
                    // Share works only when an activity is held and the profile is enabled.
                    if (isEnabled())
                        actionHandler?.share()
                }

                R.id.profile_more_layout -> {
                    var intent = Intent(activity, MeActivity::class.java)
                    activity?.startActivity(intent)
                }
            }
        }
    }

    fun getActivity(): Activity? = activity

    fun bindLayout(title: ProfileTabTitleLayout?, isReadOnly: Boolean) {
        titleLayout = title
        readOnly = isReadOnly
        refresh()
    }

    fun setProfileInfo(info: ProfileInfoModel?) {
        // A null profile is ignored and the previous one stays shown; use clearProfile to drop it.
        if (info == null) {
            return
        }

        profileInfo = info
        isFollowing = ProfileEntryLauncher.isCurrentUserOrUnset(profileInfo!!.userId)
        // A fresh helper is built on every call, bound to the host held now, which is null if
        // setFragment has not run.
        actionHandler = ProfileActionHelper(profileInfo, fragment)
        refresh()
    }

    /**
     * Safe to call before bindLayout, since every title call is skipped while titleLayout is null.
     */
    fun refresh() {
        titleLayout?.setText(if (profileInfo != null) profileInfo?.name else "")
        setTitleVisible(!readOnly)
        // Worked cases: no profile gives false; read-only and logged in gives true; read-only and
        // logged out gives false; not read-only gives true only when userStatus is 1.
        var moreVisible = true
        if (profileInfo != null) {
            if (!AccountSession.getInstance().isLoggedIn || !readOnly) {
                moreVisible = if (!readOnly) profileInfo?.userStatus == 1 else false
            }
        } else {
            moreVisible = false
        }
        setMoreVisible(moreVisible)
        // Share shows only in read-only mode, the reverse of the title at the line above.
        setShareVisible(readOnly)
        // The same listener is attached again on each refresh, so a newly bound layout picks it
        // up.
        titleLayout?.setClickListener(clickListener)

    }

    fun clearProfile() {
        profileInfo = null
        refresh()
    }

    fun setFragment(fragment: ProfileHost) {
        this.fragment = fragment
    }

    fun setTitleVisible(visible: Boolean) {
        titleLayout?.setTitleVisibility(visible)
    }

    fun setMoreVisible(visible: Boolean) {
        titleLayout?.setMoreVisibility(visible)
    }

    fun setShareVisible(visible: Boolean) {
        titleLayout?.setShareVisibility(visible)
    }

    private fun isEnabled(): Boolean = activity != null &&
            profileInfo != null &&
            profileInfo?.isEnable == true

}
