package com.ss.android.uilib.base

/** Where an action item's text sits around its icon; value is the layout style attribute's. */
enum class ActionViewLayoutStyle(val value: Int) {
    NONE(0),
    TEXT_LEFT_TOP(1),
    TEXT_RIGHT_TOP(2),
    TEXT_CENTER_BOTTOM(3),
    TEXT_RIGHT_CENTER(4)
}
