/*
 * Builds eight-value corner radius arrays, with x and y for each corner in turn, clockwise from
 * top-left. Inputs in dp are converted to pixels using the display density.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.TypedValue

object RadiusHelper {
  /**
   * Readable anywhere but assignable only inside this object.
   */
  var defaultRadius = 6
      private set

  private fun dpToPx(dp: Int, context: Context): Float {
    // For example, 6dp at density 2 gives 12px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.getResources().getDisplayMetrics())
  }

  fun createRadii(radius: Int, context: Context): FloatArray {
    val px: Float = dpToPx(radius, context)
    // One radius for every corner, so radius 4 at density 3 gives eight 12px values.
    return floatArrayOf(px, px, px, px, px, px, px, px)
  }

  fun createZeroRadii(): FloatArray {
    // An all-zero array gives square corners and needs no context.
    return floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
  }

  fun createRadii(
      topLeft: Int = 0,
      topRight: Int = 0,
      bottomRight: Int = 0,
      bottomLeft: Int = 0,
      context: Context
  ): FloatArray {
    return floatArrayOf(
        dpToPx(topLeft, context),
        dpToPx(topLeft, context),
        dpToPx(topRight, context),
        dpToPx(topRight, context),
        dpToPx(bottomRight, context),
        dpToPx(bottomRight, context),
        dpToPx(bottomLeft, context),
        dpToPx(bottomLeft, context)
    )
  }
}
