/*
 * Provides extension helpers that find an AppCompatActivity from a Context or a View, and that set
 * a vector drawable on an SSImageView. The JvmName fixes the Java-facing class name.
 */
@file:JvmName("ViewContextKt")

package com.ss.android.buzz

import android.content.Context
import android.content.ContextWrapper
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.ss.android.uilib.base.SSImageView

fun Context.findActivity(): AppCompatActivity? {
    var context = this
    // AppCompatActivity is itself a ContextWrapper, so it is found inside the loop. Other wrappers
    // are unwrapped through baseContext, and a context that is not a wrapper ends the loop with
    // null.
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun View.findActivityFromView(): AppCompatActivity? {
    var cur: View? = this
    // Walk up the view hierarchy until a view's context resolves to an activity
    while (cur is View) {
        val activity = cur.context.findActivity()
        if (activity is AppCompatActivity) {
            return activity
        }
        // Moves up only while the parent is a View. A parent that is not a View ends the search
        // and returns null.
        cur = cur.parent as? View
    }

    return null
}

fun SSImageView.setDrawableFromResource(resId: Int) {
    context.let {
        setImageDrawable(VectorDrawableCompat.create(it.resources, resId, null))
    }
}
