package com.ss.android.application.app.opinions.ugc.list

import androidx.recyclerview.widget.DefaultItemAnimator

/** The item animator of the post screen's media list; change animations can be switched off. */
class PostItemAnimator : DefaultItemAnimator() {
    fun setChangeAnimationsEnabled(enabled: Boolean) {
        supportsChangeAnimations = enabled
    }
}
