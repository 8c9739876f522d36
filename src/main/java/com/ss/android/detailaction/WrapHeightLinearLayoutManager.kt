package com.ss.android.detailaction

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager for the rows of the action dialogs: a RecyclerView laid out with
 * wrap_content takes the height (or, across, the width) its items need rather than filling the
 * dialog, because the measurement runs over the items.
 */
class WrapHeightLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    override fun isAutoMeasureEnabled(): Boolean = true
}
