/*
 * A RelativeLayout that inflates layout_tab into itself when constructed; the one- and
 * two-argument constructors chain to the three-argument one, so every construction path inflates
 * the same layout.
 */
package com.ss.android.uilib.tablayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ss.android.article.whatshot.R

class BuzzFeedTabView : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_tab, this)
    }
}
