/*
 * Holder for adapter view types 1 and 2. Its background view is the layout wrapping the animated
 * DetailActionItemView. After the base binding, bind passes the item's icon drawable and selected
 * state to that animated view.
 */
package com.ss.android.detailaction

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.DetailActionItemView

class AnimatedViewHolder(itemView: View) : ActionViewHolder(itemView) {
    private val actionItemView: DetailActionItemView
    init {
        actionItemView = itemView.findViewById(R.id.more_action_icon_with_ani) as DetailActionItemView
        backgroundView = itemView.findViewById(R.id.more_action_icon_with_ani_layout) as ViewGroup
        titleView = itemView.findViewById(R.id.more_action_text) as TextView
    }

    override fun bind(item: ActionItem) {
        super.bind(item)
        actionItemView.setImage(item.iconDrawable)
        actionItemView.setSelected(item.selected)
    }
}
