/*
 * Makes touch handling fail softly. An IllegalArgumentException thrown by the superclass in
 * onTouchEvent or onInterceptTouchEvent is caught, and the event is reported as not handled
 * (false). The crashReported flag is shared by both methods, so only the first such exception in
 * an instance's life goes to CrashReporter, wrapped with the view's path.
 */
package com.ss.android.uilib.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.uilib.base.SSViewPager
import com.ss.android.uilib.base.getViewPath
import com.ss.android.utils.CrashReporter

class ViewPagerFixed(context: Context, attr: AttributeSet?) : SSViewPager(context, attr) {

    /**
     * Starts true and is cleared on the first report, which turns reporting off for every later
     * exception in this instance.
     */
    private var crashReported = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            if (crashReported) {
                crashReported = false
                CrashReporter.logException(RuntimeException(this.getViewPath(resources), e))
            }
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            if (crashReported) {
                crashReported = false
                CrashReporter.logException(RuntimeException(this.getViewPath(resources), e))
            }
        }
        return false
    }

}
