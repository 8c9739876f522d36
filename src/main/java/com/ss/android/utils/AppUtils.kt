/*
 * Converts dp to pixels and reads the screen size, using the context's display metrics.
 */
package com.ss.android.utils

import android.content.Context

/**
 * Density-independent pixels to pixels on this device.
 */
fun dpToPx(dp: Number, context: Context): Float = dp.toFloat() * context.resources.displayMetrics.density

/**
 * Renamed on the JVM, because otherwise this extension compiles to the same dpToPx(Number,
 * Context) signature as the function above.
 */
@JvmName("dpToPxOf")
fun Number.dpToPx(context: Context): Float = dpToPx(this, context)

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
