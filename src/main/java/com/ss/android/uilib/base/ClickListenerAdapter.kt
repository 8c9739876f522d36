/*
 * Adapts a Kotlin lambda to View.OnClickListener by passing each clicked view to it.
 */
package com.ss.android.uilib.base

import android.view.View

private class ClickListenerAdapter(private val fn: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        fn(v)
    }
}
