package com.ss.android.application.app.opinions.ugc.mediachoose.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * The chooser's root: the page follows a downward drag when the listener allows it and is
 * dismissed once dragged past a quarter of its height, else it springs back.
 */
class DragCornerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnDragListener {
        fun onDragDismiss(view: View)

        fun canDragDown(view: View): Boolean
    }

    private var listener: OnDragListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var dragging = false

    fun setOnDragListener(listener: OnDragListener) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && ev.rawY - downY > touchSlop) {
                dragging = listener?.canDragDown(this) == true
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && event.rawY - downY > touchSlop) {
                    dragging = listener?.canDragDown(this) == true
                }
                if (dragging) translationY = Math.max(0f, event.rawY - downY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (translationY > height / 4f) {
                    listener?.onDragDismiss(this)
                } else {
                    animate().translationY(0f).start()
                }
                dragging = false
            }
        }
        return true
    }
}
