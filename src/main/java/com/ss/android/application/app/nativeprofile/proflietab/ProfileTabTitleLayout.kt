/*
 * A title bar view that inflates its layout into itself and keeps the title, share and more views
 * it finds there. Callers set the name, switch each part's visibility, and give one listener that
 * back, share and more all share.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.article.whatshot.R

/** The profile tab's title bar: back, the user's name, share and more. */
class ProfileTabTitleLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val title: TextView
    private val share: View
    private val more: View

    init {
        // Inflating into this view must come before the lookups; otherwise they find no views and
        // the non-null fields fail.
        inflate(context, R.layout.profile_tab_title_layout, this)
        title = findViewById(R.id.profile_title)
        share = findViewById(R.id.profile_share_layout)
        more = findViewById(R.id.profile_more_layout)
    }

    fun setText(text: String?) {
        title.text = text
    }

    fun setTitleVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden part gives up its space in the bar.
        title.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setShareVisibility(visible: Boolean) {
        share.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMoreVisibility(visible: Boolean) {
        more.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setClickListener(listener: View.OnClickListener) {
        // The back view is looked up here rather than kept in a field, and gets the same listener
        // as share and more.
        findViewById<View>(R.id.profile_back).setOnClickListener(listener)
        share.setOnClickListener(listener)
        more.setOnClickListener(listener)
    }
}
