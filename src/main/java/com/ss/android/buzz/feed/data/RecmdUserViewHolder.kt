/*
 * RecyclerView row that shows one recommended user with a follow button. bind stores the user and
 * fills in the name, description and avatar. It also sets the row's click handler, builds a
 * FollowPresenter with event parameters and registers this holder as a subscribe listener. After
 * that, onSubscribeChanged forwards follow changes for this user's media id to the callback. bind
 * must run before any subscribe event arrives, because user is lateinit. unregisterSubscribe
 * removes the listener that bind added.
 */
package com.ss.android.buzz.feed.data

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.subscribe.BaseSubscribeManager
import com.ss.android.application.subscribe.EventModuleHelper
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.feed.component.follow.FollowRequest
import com.ss.android.buzz.feed.component.follow.FollowView
import com.ss.android.buzz.feed.component.follow.presenter.FollowPresenter
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.SSLabelImageView

class RecmdUserViewHolder(
    val rootView: View,
    private val context: Context,
    val helper: EventParamHelper,
    val callback: RecmdUserCallback
) : RecyclerView.ViewHolder(rootView), BaseSubscribeManager.SubscribeListener, RecmdUserItem {

    /**
     * Set by bind; reading it earlier throws.
     */
    lateinit var user: ProfileInfoModel

    private lateinit var followPresenter: FollowPresenter

    override fun onSubscribeChanged(mediaId: Long, isSubscribed: Boolean) {
        // Events for other media ids are ignored.
        if (mediaId == user.mediaId) {
            callback.onFollowStateChanged(this, user, isSubscribed)
        }
    }

    fun unregisterSubscribe() {
        EventModuleHelper.getInstance().api.removeListener(this)
    }

    fun bind(user: ProfileInfoModel) {
        this.user = user

        rootView.findViewById<SSTextView>(R.id.buzz_recmd_user_name).setText(user.name)
        // A non-empty authInfos takes the description slot; otherwise the plain description is
        // shown.
        if (!TextUtils.isEmpty(user.authInfos)) {
            rootView.findViewById<SSTextView>(R.id.buzz_recmd_user_desc).setText(user.authInfos)
        } else {
            rootView.findViewById<SSTextView>(R.id.buzz_recmd_user_desc).setText(user.description)
        }

        rootView.findViewById<SSLabelImageView>(R.id.buzz_recmd_user_avatar)
            .setPlaceholder(R.drawable.buzz_ic_user_avatar_default)
            .loadUrl(user.avatarUrl)
        rootView.findViewById<SSLabelImageView>(R.id.buzz_recmd_user_avatar).setLabel(user.authType)

        rootView.setOnClickListener {
            callback.onUserClick(user, helper)
        }

        // Event parameters for follow actions, tagged with the UserRecommendAdapter class name.
        val followEventHelper = EventParamHelper(
            helper,
            UserRecommendAdapter::class.java.name
        )

        // impr_id is added only when non-empty, while media_id and recommend_log_extra are always
        // set.
        if (!TextUtils.isEmpty(user.impressionId)) {
            followEventHelper.putString("impr_id", user.impressionId)
        }
        followEventHelper.putLong("media_id", user.mediaId)

        followEventHelper.putString("recommend_log_extra", user.mLogExtra)

        // A new presenter is created on each bind and replaces the previous one.
        followPresenter = FollowPresenter(
            rootView.findViewById<FollowView>(R.id.buzz_recmd_user_follow_view),
            followEventHelper,
            1,
            false
        )
        // The button's starting state comes from the user's isFollowed flag.
        followPresenter.onModelBound(FollowRequest(user.isFollowed, user.mediaId, user.name))
        followPresenter.register()
        EventModuleHelper.getInstance().api.addListener(this)
    }
}
