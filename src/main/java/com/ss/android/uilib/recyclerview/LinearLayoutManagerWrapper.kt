/*
 * LinearLayoutManager whose child layout pass catches any Exception thrown by the base layout and
 * logs its message instead of passing it on.
 */
package com.ss.android.uilib.recyclerview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.utils.kit.Logger

/**
 * 包装一层 LinearLayoutManager,如果调用onLayoutChildren报出了异常,记录日志，
 */
class LinearLayoutManagerWrapper protected constructor() : LinearLayoutManager(null) {

    private val tag: String? = null

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // The exception is not rethrown, so the layout pass returns normally after it.
            Logger.e(tag, e.message)
        }

    }

}
