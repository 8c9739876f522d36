package com.ss.android.application.article.comment

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A comment's text: in full when expanded, else cut to a few lines with an ellipsis. */
class CommentContentTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    fun setExpanded(expanded: Boolean) {
        maxLines = if (expanded) Int.MAX_VALUE else 3
        ellipsize = if (expanded) null else android.text.TextUtils.TruncateAt.END
    }
}
