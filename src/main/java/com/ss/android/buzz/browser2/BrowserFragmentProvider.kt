/*
 * Abstraction that builds the browser Fragment from an optional argument Bundle.
 */
package com.ss.android.buzz.browser2

import android.os.Bundle
import androidx.fragment.app.Fragment

interface BrowserFragmentProvider {
    fun createFragment(bundle: Bundle?): Fragment
}
