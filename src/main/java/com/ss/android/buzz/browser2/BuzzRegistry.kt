/*
 * Process-wide registry whose companion object holds swappable components: activity classes, a
 * Fragment factory, an item parser, a navigator, settings and a debug flag. Only browserClass and
 * fragmentProvider start with non-null defaults. The parser, navigator, settings and
 * secondaryClass fields stay null until assigned, so readers must null-check them.
 */
package com.ss.android.buzz.browser2

import android.os.Bundle
import com.ss.android.application.app.browser.BrowserFragment
import com.ss.android.application.app.mainpage.init.MainPageInit
import com.ss.android.buzz.browser.BuzzBrowserActivity
import com.ss.android.buzz.language.ContextInitializer

/**
 * Registry of optional components
 */

class BuzzRegistry {
    companion object {
        @JvmField val accessor = this
        @JvmField val INSTANCE = this

        var browserClass: Class<out Any>? = BuzzBrowserActivity::class.java

        /**
         * A getter rather than a stored value, so each read returns whatever MainPageInit holds at
         * that moment.
         */
        @JvmStatic val mainActivityClass get() = MainPageInit.mainPageActivity

        var secondaryClass: Class<out Any>? = null

        var fragmentProvider: BrowserFragmentProvider = object : BrowserFragmentProvider {
            override fun createFragment(bundle: Bundle?) = BrowserFragment().apply { arguments = bundle }
        }

        fun createBrowserFragment(bundle: Bundle?) = fragmentProvider.createFragment(bundle)

        var parser: JsonItemParser? = null

        var navigator: BuzzNavigator? = null

        var settings: ContextInitializer? = null

        var debug = false
    }
}
