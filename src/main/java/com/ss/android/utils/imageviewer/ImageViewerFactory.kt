package com.ss.android.utils.imageviewer

import android.graphics.Rect
import com.alvabex.touchtileimageview.ImageRectProvider
import com.alvabex.touchtileimageview.TransitionViewProvider

/**
 * Screen rects of the source views for the image viewer's enter and exit animations.
 */
object ImageViewerFactory {
    fun create(provider: TransitionViewProvider): ImageRectProvider = object : ImageRectProvider {
        /** The whole source view on screen, or null when it is gone or detached. */
        override fun getImageRect(position: Int): Rect? {
            val view = provider.getTransitionView(position) ?: return null
            if (!view.isAttachedToWindow) return null
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
        }

        /** The part of the source view not clipped by its parents, on screen. */
        override fun getClipRect(position: Int): Rect? {
            val view = provider.getTransitionView(position) ?: return null
            val rect = Rect()
            if (!view.isAttachedToWindow || !view.getGlobalVisibleRect(rect)) return null
            val onScreen = IntArray(2)
            val inWindow = IntArray(2)
            view.getLocationOnScreen(onScreen)
            view.getLocationInWindow(inWindow)
            rect.offset(onScreen[0] - inWindow[0], onScreen[1] - inWindow[1])
            return rect
        }
    }
}
