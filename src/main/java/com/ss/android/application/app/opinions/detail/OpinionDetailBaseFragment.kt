package com.ss.android.application.app.opinions.detail

import com.ss.android.framework.page.BaseFragmentPage

abstract class OpinionDetailBaseFragment : BaseFragmentPage() {
    /**
     * Defaults to false; subclasses override to retain state.
     */
    open fun shouldRetainState(): Boolean {
        return false
    }

    /** Drops the views a subclass keeps; nothing by default. */
    open fun clearCache() {
    }
}
