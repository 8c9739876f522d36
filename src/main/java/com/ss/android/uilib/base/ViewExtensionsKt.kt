/*
 * View helpers for throttled click handling and for a readable chain of view ids.
 */
package com.ss.android.uilib.base

import android.content.res.Resources
import android.view.View
import com.ss.android.uilib.ThrottledClickListener

/**
 * Sets a click listener that invokes [action] with the clicked view.
 */
fun View.setOnClickAction(action: (View) -> Unit) {
    setOnClickListener(object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            // Throws if the listener is handed a null view; action never receives null.
            action(v!!)
        }
    })
}

/**
 * Returns the resource names of this view and then each View parent, each followed by " <- ", e.g.
 * "app:id/button <- app:id/root <- ".
 */
fun View.getViewPath(resource: Resources): String {
    val viewHierarchyName = StringBuilder()
    var current: View? = this
    while (current != null) {
        try {
            viewHierarchyName.append(resource.getResourceName(current.id))
        } catch (e: Exception) {
            // Stops at the first id with no resource name, such as NO_ID, because getResourceName
            // throws for it; ancestors above that view are left out.
            break
        }
        viewHierarchyName.append(" <- ")
        // The walk ends when the parent is not a View, which is true of the root's parent.
        current = (current.parent as? View)
    }

    return viewHierarchyName.toString()
}
