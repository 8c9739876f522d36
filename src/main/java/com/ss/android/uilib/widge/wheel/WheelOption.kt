package com.ss.android.uilib.widge.wheel

/**
 * One wheel of a Slots row: its beans, how each is shown, and how the wheel looks.
 */
class WheelOption<Bean>(
    val items: List<Bean>,
    val formatter: (Bean) -> String,
    val isLoop: Boolean = false,
    val initPosition: Int = 0,
    val visibleCount: Int = 5,
    val centerTextColorRes: Int,
    val outerTextColorRes: Int,
    val textSize: Float
)
