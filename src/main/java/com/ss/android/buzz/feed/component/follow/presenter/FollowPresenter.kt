/*
 * Keeps a follow button in step with one bound FollowRequest, using the model's timestamp as the
 * id everywhere. onModelBound reconciles the model's selection with FollowStateStore and remembers
 * the model. Clicks log follow or unfollow statistics, pass through the host login flow, then call
 * updateSubscription and apply the callback's outcome to the model, the store and the view. As a
 * subscribe listener it also mirrors changes with the same id made elsewhere. The constructor
 * leaves the button disabled, so register must run to enable it and start listening.
 */
package com.ss.android.buzz.feed.component.follow.presenter

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.subscribe.BaseSubscribeManager
import com.ss.android.application.subscribe.SubscribeApi
import com.ss.android.application.subscribe.EventModuleHelper
import com.ss.android.application.app.core.AppServices
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.activity.CurrentActivityProvider
import com.ss.android.buzz.event.Events
import com.ss.android.buzz.feed.component.follow.FollowContract
import com.ss.android.buzz.feed.component.follow.FollowRequest
import com.ss.android.buzz.feed.component.follow.FollowStateStore
import com.ss.android.buzz.util.BuzzUtils
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.network.threadpool.ThreadPoolDispatchers
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FollowPresenter(
    private val mView: FollowContract.View2,
    private val mEventParamHelper: EventParamHelper,
    viewStyle: Int,
    val isDetail: Boolean
) : BaseSubscribeManager.SubscribeListener, FollowContract.Presenter {
    /**
     * Only a change whose id equals the bound model's timestamp is applied; other ids, or any
     * change before a model is bound, do nothing.
     */
    override fun onSubscribeChanged(changedSourceId: Long, subscribed: Boolean) {
        // update the view on the view's coroutine context
        GlobalScope.launch(coroutineContextFor(mView.getCtx()) + ThreadPoolDispatchers.getDispatcher()) {
            currentModel?.let {
                if (changedSourceId == it.timestamp) {
                    mView.setViewState(FollowStateStore.getSelectedStyle(subscribed))
                    it.isSelected = subscribed
                }
            }
        }
    }

    /**
     * Runs before register, so the button stays disabled until register enables it.
     */
    init {
        mView.setPresenter(this)
        mView.setFVEnabled(false)
        mView.setMViewStyle(viewStyle)
    }

    override fun register() {
        mView.setFVEnabled(true)
        EventModuleHelper.getInstance().api.addListener(this)
    }

    private var currentModel: FollowRequest? = null

    /**
     * The store wins over the incoming model: if the store already holds a state for this
     * timestamp, the model is overwritten with it; otherwise the model's own value seeds the
     * store. Example: a model arriving with isSelected false while the store holds true is bound
     * as selected.
     */
    override fun onModelBound(model: FollowRequest) {
        val storeState = FollowStateStore.getFollowState(model.timestamp)
        if (storeState != null) {
            model.isSelected = storeState
        } else {
            FollowStateStore.setFollowState(model.timestamp, model.isSelected)
        }

        mView.bindModel(model)

        // Set after binding; the click handler and the subscribe listener both read this field.
        currentModel = model
    }

    /**
     * Statistics are sent before login runs, so a follow or unfollow event is logged even if no
     * request follows.
     */
    override fun onFollowClick() {
        currentModel?.let {
            mEventParamHelper.put("media_id", it.timestamp)
            mEventParamHelper.put("media_name", it.sourceName)
            mEventParamHelper.put("login_status", if (AppServices.getBuzzHost().isLoggedIn()) 1 else 0)
            // The click toggles the selection: a selected model means this click unfollows.
            val isFollow = !it.isSelected
            val enterFrom =
                mEventParamHelper.getString("recommend_log_extra") ?: ""
            if (isFollow) {
                val rfEvent = Events.RtFollow(mEventParamHelper, isDetail)
                rfEvent.combineJsonObjectV3(enterFrom)
                StatisticManager.onEvent(mView.getCtx(), rfEvent)
            } else {
                val rUFEvent = Events.RtUnfollow(mEventParamHelper, isDetail)
                rUFEvent.combineJsonObjectV3(enterFrom)
                StatisticManager.onEvent(mView.getCtx(), rUFEvent)
            }
        }

        // Sends an event only for follow attempts; for an unfollow it still writes is_banned and
        // follow_result onto the shared param helper, where they stay for later events.
        fun sendFollowResult(isFollow: Boolean, isBanned: Int, result: String) {
            mEventParamHelper.put("is_banned", isBanned)
            mEventParamHelper.put("follow_result", result)
            val enterFrom =
                mEventParamHelper.getString("recommend_log_extra") ?: ""
            if (isFollow) {
                val rfEvent = Events.RtFollowResult(mEventParamHelper, isDetail)
                rfEvent.combineJsonObjectV3(enterFrom)
                StatisticManager.onEvent(mView.getCtx(), rfEvent)
            }
        }

        // Captured at click time, so the login callback acts on this model even if onModelBound
        // swaps currentModel meanwhile.
        val model = currentModel
        // Without an AppCompatActivity as the current activity, nothing happens after the
        // statistics.
        val ctx = CurrentActivityProvider().activity
        if (ctx is AppCompatActivity) {
            AppServices.getBuzzHost().login(ctx, "follow") {
                model?.let { currentModel ->
                    if (AppServices.getBuzzHost().isCurrentUser(currentModel.timestamp)) {
                        mView.setFvVisibility(View.GONE)
                        mView.bindModel(currentModel)
                    } else {
                        // Disabled so repeat clicks can't start a second request. onResult and
                        // onDone re-enable it.
                        mView.setFVEnabled(false)
                        // The requested state, reported to sendFollowResult whatever the server
                        // answers.
                        val isSubscribed = !currentModel.isSelected
                        mView.setViewState(3)
                        EventModuleHelper.getInstance().api.updateSubscription(
                            isSubscribed,
                            BuzzUtils.toSubscribeItem(currentModel),
                            object : SubscribeApi.SubscribeCallback {
                                override fun onResult(
                                    success: Boolean,
                                    userId: Long,
                                    subscribed: Boolean
                                ) {
                                    mView.setFVEnabled(true)
                                    if (success) {
                                        // The server's subscribed value is written to both the
                                        // model and the store, so a later onModelBound for the
                                        // same timestamp picks it up.
                                        currentModel.isSelected = subscribed
                                        FollowStateStore.setFollowState(currentModel.timestamp, subscribed)
                                        mView.setViewState(
                                            FollowStateStore.getSelectedStyle(
                                                currentModel.isSelected
                                            )
                                        )
                                        // report suc.
                                        sendFollowResult(isSubscribed, 0, "success")
                                    } else {
                                        // On failure the selection is unchanged, so the view
                                        // returns to its style before the click and a toast is
                                        // shown.
                                        mView.setViewState(
                                            FollowStateStore.getSelectedStyle(currentModel.isSelected)
                                        )
                                        ToastUtils.show(R.string.failed, Toast.LENGTH_SHORT)
                                        // report fail
                                        sendFollowResult(isSubscribed, 0, "fail")
                                    }
                                }

                                // This path sets no selection, reports a fail with is_banned 1,
                                // and restores the view from the unchanged selection.
                                override fun onDone() {
                                    mView.setFVEnabled(true)
                                    ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT)
                                    mView.setViewState(FollowStateStore.getSelectedStyle(currentModel.isSelected))
                                    // private account
                                    sendFollowResult(isSubscribed, 1, "fail")
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
