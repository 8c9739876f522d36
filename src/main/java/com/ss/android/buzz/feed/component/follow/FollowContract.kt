/*
 * Pairs a follow-button view with its presenter. The view binds a FollowRequest and applies state
 * codes, enabled state, visibility and style. The presenter reacts to a bound model, a follow
 * click and registration.
 */
package com.ss.android.buzz.feed.component.follow

import com.ss.android.buzz.PresenterHost

interface FollowContract{
    interface View2 : PresenterHost<Presenter>{
        fun setViewState(state : Int)
        fun bindModel(model : FollowRequest)
        fun setFVEnabled(value:Boolean)
        fun setFvVisibility(visibility: Int)
        fun setMViewStyle(viewStyle: Int)
    }

    interface Presenter{
        fun onModelBound(model : FollowRequest)
        fun onFollowClick()
        fun register()
    }
}
