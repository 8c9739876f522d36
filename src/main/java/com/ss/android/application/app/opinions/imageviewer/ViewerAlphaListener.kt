/*
 * Receives a 0..1 background opacity; PureImageViewerActivity implements it.
 */
package com.ss.android.application.app.opinions.imageviewer

interface ViewerAlphaListener {

    fun setBackgroundAlpha(alpha: Float)
}
