/*
 * Places an icon view and an optional second view into a LinearLayout parent by an integer layout
 * style. It sets the parent's orientation and each child's gravity so the second view sits above,
 * beside or below the icon.
 */
package com.ss.android.uilib.base

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

fun DetailActionItemView.layoutActionItem(
    layoutStyle: Int,
    parent: LinearLayout,
    iconView: View,
    iconViewLp: LinearLayout.LayoutParams,
    view: View?,
    params: LinearLayout.LayoutParams?,
) {
    // Unless both the view and its params are given, only the icon is added, whatever the style.
    if (view == null || params == null) {
        parent.addView(iconView, iconViewLp)
        return
    }
    // The add order sets the position: the view added first sits above or to the left. NONE leaves
    // the parent's orientation and all gravities unchanged. Any value other than the five listed
    // styles throws before anything is added.
    if (layoutStyle == ActionViewLayoutStyle.NONE.value) {
        parent.addView(iconView, iconViewLp)
        parent.addView(view, params)
    } else if (layoutStyle == ActionViewLayoutStyle.TEXT_LEFT_TOP.value) {
        parent.orientation = LinearLayout.VERTICAL
        params.gravity = Gravity.LEFT
        iconViewLp.gravity = Gravity.CENTER_HORIZONTAL
        parent.addView(view, params)
        parent.addView(iconView, iconViewLp)
    } else if (layoutStyle == ActionViewLayoutStyle.TEXT_RIGHT_TOP.value) {
        parent.orientation = LinearLayout.HORIZONTAL
        params.gravity = Gravity.TOP
        iconViewLp.gravity = Gravity.CENTER_VERTICAL
        parent.addView(iconView, iconViewLp)
        parent.addView(view, params)
    } else if (layoutStyle == ActionViewLayoutStyle.TEXT_CENTER_BOTTOM.value) {
        parent.orientation = LinearLayout.VERTICAL
        params.gravity = Gravity.CENTER_HORIZONTAL
        iconViewLp.gravity = Gravity.CENTER_HORIZONTAL
        parent.addView(iconView, iconViewLp)
        parent.addView(view, params)
    } else if (layoutStyle == ActionViewLayoutStyle.TEXT_RIGHT_CENTER.value) {
        parent.orientation = LinearLayout.HORIZONTAL
        params.gravity = Gravity.CENTER_VERTICAL
        iconViewLp.gravity = Gravity.CENTER_VERTICAL
        parent.addView(iconView, iconViewLp)
        parent.addView(view, params)
    } else throw RuntimeException("not implementation this layoutStyle")
}
