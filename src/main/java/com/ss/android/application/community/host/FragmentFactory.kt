/*
 * Declares how a host supplies a community fragment; the default returns null, meaning no
 * fragment.
 */
package com.ss.android.application.community.host

import androidx.fragment.app.Fragment

/**
 * Fragment factory
 */
interface FragmentFactory {

    /**
     * Create fragment
     */
    fun createFragment(): Fragment?

    /**
     * Default fragment factory
     */
    class DefaultFragmentFactory : FragmentFactory {
        override fun createFragment(): Fragment? {
            return null
        }
    }
}
