/*
 * Keeps all of OpinionBodyLargeImageView's binding and click behaviour unchanged and only swaps in
 * a round-corner layout through layoutId.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import com.ss.android.article.whatshot.R

class OpinionBodyLargeImageRoundCornerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : OpinionBodyLargeImageView(context, attrs, defStyleAttr) {
    override val layoutId: Int get() {
        return R.layout.opinion_round_corner_large_image_layout
    }
}
