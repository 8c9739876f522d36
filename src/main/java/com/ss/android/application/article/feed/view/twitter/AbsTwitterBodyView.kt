package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/** The body of a tweet-like feed cell (text only, large image or video), laid out by each kind. */
abstract class AbsTwitterBodyView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr)
