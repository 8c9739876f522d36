/*
 * Applies a Builder's flags to the activity's window. setup sets the system UI flags and the
 * status bar colour, setStatusBarColor later swaps that colour, and onContentChanged sets
 * fitsSystemWindows on the layout the activity set. setup and setStatusBarColor do nothing unless
 * useImmersed is set, while onContentChanged runs regardless. onContentChanged has an effect only
 * once the content frame has a child, as after setContentView.
 */
package com.ss.android.uilib.base.page.slideback

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat

/**
 * Draws the activity under a (translucent) status bar: window flags and status bar colour on
 * setup, fitsSystemWindows on the content once it is set.
 */
class ImmersedStatusBarHelper(private val activity: Activity, private val builder: Builder) {

    /**
     * Every flag starts false and is read directly by the helper; each setter returns the builder
     * so calls can be chained.
     */
    class Builder {
        internal var useImmersed = false
        internal var fitsSystemWindows = false
        internal var lightStatusBar = false
        internal var hideNavigationBar = false
        internal var translucentStatusBar = false
        internal var showStatusBarShadow = false

        fun setUseImmersed(value: Boolean) = apply { useImmersed = value }
        fun setFitsSystemWindows(value: Boolean) = apply { fitsSystemWindows = value }
        fun setLightStatusBar(value: Boolean) = apply { lightStatusBar = value }
        fun setHideNavigationBar(value: Boolean) = apply { hideNavigationBar = value }
        fun setTranslucentStatusBar(value: Boolean) = apply { translucentStatusBar = value }
        /** A translucent status bar gets a light shade behind its icons instead of none. */
        fun setShowStatusBarShadow(value: Boolean) = apply { showStatusBarShadow = value }
    }

    fun setup() {
        if (!builder.useImmersed) {
            return
        }
        val window = activity.window
        // The window draws the statusBarColor set below only with this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Lets the content lay out under the status bar, with stable insets.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (builder.lightStatusBar) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (builder.hideNavigationBar) {
            // Sticky immersive keeps the navigation bar hidden after a swipe briefly reveals it,
            // rather than clearing the hide flag on first touch.
            flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        // Assigning replaces the whole visibility value, so flags set earlier on the decor view
        // are dropped.
        window.decorView.systemUiVisibility = flags
        window.statusBarColor = when {
            !builder.translucentStatusBar -> Color.BLACK
            builder.showStatusBarShadow -> STATUS_BAR_SHADOW
            else -> Color.TRANSPARENT
        }
    }

    fun setStatusBarColor(colorRes: Int) {
        if (builder.useImmersed) {
            activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        }
    }

    fun onContentChanged() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Only the content frame's first child gets the flag; an empty frame is left alone.
        content.getChildAt(0)?.fitsSystemWindows = builder.fitsSystemWindows
    }

    private companion object {
        /** Black at 20%: the shade a translucent status bar shows with setShowStatusBarShadow(true). */
        const val STATUS_BAR_SHADOW = 0x33000000
    }
}
