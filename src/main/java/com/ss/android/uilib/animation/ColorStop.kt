package com.ss.android.uilib.animation

/** A color ("#AARRGGBB" or "#RRGGBB") at a position (0..1) of a gradient; colorValue is the color worked out for it. */
class ColorStop(val color: String, val position: Float) {
    var colorValue: Int = 0
}

/** Checks a color string before ColorEvaluator replaces its first two hex digits. */
object ColorStringChecker {
    fun checkFormat(color: String) {
        require(color.startsWith("#") && color.substring(1).all { Character.digit(it, 16) >= 0 }) {
            "not a hex color: $color"
        }
    }

    fun checkLength(color: String) {
        require(color.length == 7 || color.length == 9) { "a hex color has 6 or 8 digits: $color" }
    }
}
