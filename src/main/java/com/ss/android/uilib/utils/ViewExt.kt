package com.ss.android.uilib.utils

import android.view.View

/** Sets the view's visibility (VISIBLE, INVISIBLE or GONE). */
fun View?.setVisible(visibility: Int) {
    ViewUtils.setVisibility(this, visibility)
}
