package com.ss.android.uilib.animation

import android.animation.TypeEvaluator
import android.graphics.Color

class ColorEvaluator : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
        return interpolateColor(fraction, startValue as ColorStop?, endValue as ColorStop?)
    }

    fun interpolateColor(fraction: Float, startValue: ColorStop?, endValue: ColorStop?): ColorStop {
        val ff = "ff".toInt(16)
        // Throws if either stop is null. Example: positions 0 and 1 at fraction 0.5 give 0.5; with
        // ff = 255 that becomes 127, so hex is "7f".
        val position = startValue!!.position + fraction * (endValue!!.position - startValue.position)
        var hex = Integer.toHexString((position * ff).toInt())
        val color = startValue.color
        ColorStringChecker.checkFormat(color)
        ColorStringChecker.checkLength(color)
        if (hex.length == 1) {
            hex = "0$hex"
        }
        // Replace the two characters after '#' with the interpolated hex value
        var replacedColor = color.replaceRange(1, 3, hex)
        var replacedColorValue = Color.parseColor(replacedColor)
        // The returned stop keeps the start color string; only colorValue holds the replaced
        // color.
        return ColorStop(color, position).apply {
            colorValue = replacedColorValue
        }
    }
}
