package com.ss.android.application.app.feedback

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

import java.util.LinkedList

/**
 * A broadcaster that notifies listeners when the soft keyboard is shown or hidden.
 */
class KeyboardWatcher(
    /** The activity's root view. */
    private val activityRootView: View
) : ViewTreeObserver.OnGlobalLayoutListener {
    private val listeners: MutableList<Listener> = LinkedList()

    /**
     * Keep a track of the last keyboard state. True if it is shown, and false if it is hidden.
     */
    private var keyboardShown = false

    /**
     * A shared instance for all calculations with respect to the keyboard pixel height.
     */
    private val visibleFrame = Rect()

    /**
     * Minimum height difference, in pixels, that counts as the keyboard being shown:
     * 128dp scaled by the display density.
     */
    private val keyboardThresholdPx = 128 * activityRootView.resources
        .displayMetrics.density

    /**
     * This interface can be implemented by anybody who wants to be notified when the keyboard is
     * shown or hidden.
     */
    interface Listener {
        /**
         * height is the covered pixel difference measured when the keyboard appeared.
         */
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden()
    }

    /**
     * Registration happens in the constructor, so layout changes are watched as soon as the
     * watcher exists.
     */
    init {
        // Register ourselves as a layout change listener
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Figure out whether the keyboard is shown or hidden, and dispatch to listeners.
     */
    override fun onGlobalLayout() {
        // Only API levels above KITKAT_WATCH (20) are checked; on older versions listeners are
        // never called.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            updateKeyboardState()
        }
    }

    private fun updateKeyboardState(): Boolean {
        // Is the keyboard shown?
        activityRootView.getWindowVisibleDisplayFrame(visibleFrame)
        // Root bottom minus visible bottom is the height covered from below, e.g. root 1920 and
        // visible 1100 give 820px.
        val heightDiff = activityRootView.bottom - visibleFrame.bottom

        // At density 2.0 the threshold is 256px; any smaller difference counts as hidden.
        val isKeyboardShown = heightDiff > keyboardThresholdPx

        // Shown is sent only on the hidden-to-shown change, while hidden is sent on every layout
        // pass that finds it hidden.
        if (isKeyboardShown) {
            if (!keyboardShown) {
                notifyKeyboardShown(heightDiff)
            }
            keyboardShown = true
        } else {
            keyboardShown = false
            notifyKeyboardHidden()
        }
        return isKeyboardShown
    }

    /**
     * Adds a keyboard listener to the list of keyboard listeners.
     * <br></br>Listener will be notified on UI thread
     */
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    private fun notifyKeyboardShown(height: Int) {
        for (listener in listeners) {
            listener.onKeyboardShown(height)
        }
    }

    private fun notifyKeyboardHidden() {
        for (listener in listeners) {
            listener.onKeyboardHidden()
        }
    }
}
