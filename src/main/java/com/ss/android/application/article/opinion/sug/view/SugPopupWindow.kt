/*
 * Base popup for the suggestion lists: it sizes itself to the screen and picks a side of an anchor
 * view. The constructor sets the width 32 dp short of the screen and the first height to 176 dp.
 * showAt calls calculatePosition, which picks above or below, resizes the popup to the room on
 * that side and returns the top-left offset for showAtLocation. setVerticalOffset adds extra space
 * taken from the room below.
 */
package com.ss.android.application.article.opinion.sug.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.getScreenWidth

/**
 * sug弹窗的基类，负责位置的计算（上面or下方）等
 */
open class SugPopupWindow : PopupWindow {
    private val maxHeight: Int
    private val flipThreshold: Int
    private var statusBarHeight: Int

    /**
     * 可以用来offset被输入框挡住的弹框
     */
    private var verticalOffset = 0

    constructor(
        context: Context,
        set: AttributeSet?,
        defStyle: Int) : super(context, set, defStyle) {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        maxHeight = dpToPx(176, context).toInt()
        flipThreshold = dpToPx(120, context).toInt()
        // calculatePosition centers this width in the visible frame.
        width = getScreenWidth(context) - ViewUtils.dpToPx(context, 32).toInt()
        height = maxHeight
        isOutsideTouchable = true
        update()
    }

    fun setVerticalOffset(verticalOffset: Int) {
        this.verticalOffset = verticalOffset
    }

    fun showAt(anchor: View, anchorHeight: Int, anchorMargin: Int, above: Boolean) {
        // On versions after KitKat, an anchor not attached to a window makes this a no-op.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !anchor.isAttachedToWindow) {
            return
        }
        val xy = calculatePosition(anchor, anchorHeight, anchorMargin, above)
        showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0], xy[1])
    }

    /**
     * offsets[0] = left, offsets[1] = top
     * 调用之后，height会被自动设置，避免popupwindow的内容被截断
     */
    private fun calculatePosition(
            anchor: View,
            anchorHeight: Int,
            verticalOffset: Int,
            above: Boolean): IntArray {
        var offsets = intArrayOf(0, 0)
        var point = intArrayOf(0, 0)
        var windowPoint = intArrayOf(0, 0)
        anchor.getLocationOnScreen(point)
        anchor.getLocationInWindow(windowPoint)
        val rect = Rect()
        anchor.getWindowVisibleDisplayFrame(rect)
        val windowWidth = rect.width()
        val windowHeight = rect.bottom
        offsets[0] = (windowWidth - width) / 2
        // Room above runs from below the status bar to anchorHeight past the anchor's top. For
        // example, top 600, anchorHeight 40 and status bar 24 give 616.
        val heightAbove = point[1] + anchorHeight - statusBarHeight
        // Room below is the frame's bottom minus the anchor's top, the passed margin and
        // this.verticalOffset. For example, 1800 - 600 - 10 - 0 gives 1190.
        val heightBelow = windowHeight - point[1] - verticalOffset - this.verticalOffset
        val fullScreen = windowPoint[1] == point[1]// 窗口坐标与屏幕坐标一致时视为全屏
        val height: Int
        // It goes above when asked and at least flipThreshold (120 dp) fits there, or when below
        // was asked but less than that fits below. Otherwise it goes below, even if above was
        // asked.
        if (above && heightAbove >= flipThreshold) {
            offsets[1] = if (fullScreen) statusBarHeight else 0
            height = heightAbove
        } else if (!above && heightBelow < flipThreshold) {
            offsets[1] = if (fullScreen) statusBarHeight else 0
            height = heightAbove
        } else {
            // Below, the top sits at the anchor's top plus the margin, moved up by the status bar
            // height when the window does not start at the screen top.
            offsets[1] = if (fullScreen) point[1] + verticalOffset else
                    point[1] + verticalOffset - statusBarHeight
            height = heightBelow
        }
        // Setting the height keeps the list within the chosen side's room.
        setHeight(height)
        return offsets
    }
}
