/*
 * Holds a read-only list of views grouped for translucent alpha handling.
 */
package com.ss.android.application.app.mainpage.translucent

import android.view.View

class TranslucentViews(translucentAlphaView: List<View>) {
    val views: List<View> = translucentAlphaView
}
