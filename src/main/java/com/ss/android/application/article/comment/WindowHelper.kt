/*
 * Stateless helpers that size a Window to fill the screen and set its input flags.
 */
package com.ss.android.application.article.comment

import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

object WindowHelper {

    fun setMatchParentLayout(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * When showIme is false the soft input mode stays as it was; the two flag changes happen
     * either way.
     */
    fun applyImeFlags(window: Window, showIme: Boolean = true) {
        if (showIme)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
    }
}
