/*
 * An empty-state view: a LinearLayout that inflates an icon-and-text layout into itself when
 * constructed, and offers setters that take resource ids for the text and icon.
 */
package com.ss.android.application.article.subscribe.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView

class ProfileEmptyLayout : LinearLayout {

    private var iconView: SSImageView? = null
    private var textView: TextView? = null

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        // Because this view is passed as root, inflate attaches the layout and returns this view,
        // so the lookups search the newly inflated children.
        View.inflate(context, R.layout.empty_layout, this).let {
            iconView = it?.findViewById(R.id.empty_icon)
            textView = it?.findViewById(R.id.empty_text_view)
        }
    }

    fun setText(resId: Int) {
        textView?.setText(resId)
    }

    fun setIcon(resId: Int) {
        // Loads the icon as a vector drawable, and the !! throws if context is null.
        iconView?.setImageDrawable(VectorDrawableCompat.create(context!!.resources, resId, null))
    }
}
