/*
 * Composite view that inflates its layout into itself and keeps references to two IndicatorDot
 * children, an IndicatorLine and a check icon image.
 */
package com.ss.android.application.article.portrait.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.article.whatshot.R

class Indicator(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {

        FrameLayout.inflate(context, R.layout.user_portrait_indicator_layout, this);
    }
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so these lookups run
     * after the inflate above; placed before it, findViewById would return null and the !! would
     * throw.
     */
    private var startDot: IndicatorDot = findViewById(R.id.start_dot)!!;
    var endDot: IndicatorDot = findViewById(R.id.end_dot)!!;
    private var indicatorLine: IndicatorLine = findViewById(R.id.indicator_line)!!;
    var checkIcon: AppCompatImageView = findViewById(R.id.check_icon)!!;

}
