package com.ss.android.uilib.roundcorner

import android.graphics.Canvas

/** A view whose content RoundCornerHelper draws clipped to its rounded corners. */
interface RoundCornerView {
    fun drawContent(canvas: Canvas)
}
