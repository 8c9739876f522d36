/*
 * RecyclerView that decides on every move whether its parent may intercept the drag. On
 * ACTION_DOWN it records the start point and blocks interception. On each ACTION_MOVE it releases
 * the gesture when the drag is mostly vertical or pushes past the first or last item.
 */
package com.ss.android.application.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SlideRecyclerView @JvmOverloads constructor(
  context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attributeSet, defStyle) {

  private var startX: Int = 0
  private var startY: Int = 0

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    when (ev.action) {
      MotionEvent.ACTION_DOWN -> {
        startX = ev.x.toInt()
        startY = ev.y.toInt()
        parent.requestDisallowInterceptTouchEvent(true)
      }
      MotionEvent.ACTION_MOVE -> {
        val offsetX = (ev.x - startX).toInt()
        val offsetY = (ev.y - startY).toInt()

        // Offsets are measured from the down point, not from the previous move. A tie between the
        // two offsets counts as horizontal.
        if (Math.abs(offsetX) < Math.abs(offsetY)) {
          parent.requestDisallowInterceptTouchEvent(false)
        } else if (layoutManager != null && adapter != null && layoutManager
            is LinearLayoutManager) {

          val lastFirstPos = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
          val lastLastPos = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
          // For example, with item 0 fully visible, dragging from x=100 to x=140 gives offsetX 40
          // > 0, so the parent may take the gesture, while a drag to the left stays here. If
          // neither end item is fully visible, the earlier request stays in force.
          if (lastFirstPos == 0) {
            if (offsetX > 0) {
              parent.requestDisallowInterceptTouchEvent(false)
            } else {
              parent.requestDisallowInterceptTouchEvent(true)
            }
          } else if (lastLastPos == adapter!!.getItemCount() - 1) {
            if (offsetX < 0) {
              parent.requestDisallowInterceptTouchEvent(false)
            } else {
              parent.requestDisallowInterceptTouchEvent(true)
            }
          }
        } else {
          parent.requestDisallowInterceptTouchEvent(false)
        }
      }
    }

    return super.dispatchTouchEvent(ev)
  }
}
