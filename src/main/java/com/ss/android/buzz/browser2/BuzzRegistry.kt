package com.ss.android.buzz.browser2

import com.ss.android.buzz.language.ContextInitializer

/**
 * Registry of optional components
 */

class BuzzRegistry {
    companion object {
        var browserClass: Class<out Any>? = null

        var secondaryClass: Class<out Any>? = null

        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException. The
         * nullable fields read as null instead.
         */
        lateinit var browserFragmentProvider: BrowserFragmentProvider

        var parser: JsonItemParser? = null

        var navigator: BuzzNavigator? = null

        var settings: ContextInitializer? = null

        var enabled = false
    }
}
