/*
 * Holds the community module's optional hooks and falls back to defaults when none is set. The
 * fragmentFactory and activityListener getters build a new default on each read, while
 * activityClass is simply null.
 */
package com.ss.android.application.community.host

import android.app.Activity

/**
 * Registry for hooks from Community module
 */
object CommunityHostRegistry {
    private var fragmentFactoryValue : FragmentFactory? = null
    val fragmentFactory : FragmentFactory get() = fragmentFactoryValue ?: FragmentFactory.DefaultFragmentFactory()

    private var activityClassValue : Class<out Activity>? = null
    val activityClass : Class<out Activity>? get() = activityClassValue

    private var activityListenerValue : ActivityListener? = null
    val activityListener : ActivityListener get() = activityListenerValue ?: ActivityListener.DefaultActivityListener()
}
