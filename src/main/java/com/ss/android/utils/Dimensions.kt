package com.ss.android.utils

import android.content.Context
import android.util.TypedValue

/** dp to pixels for the context's screen. */
fun dpToPx(dp: Number, context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)

@JvmName("dpToPxOf")
fun Number.dpToPx(context: Context): Float = dpToPx(this, context)
