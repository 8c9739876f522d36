/*
 * Holder for adapter view type 4. Besides the base binding, it shows the item's corner icon. It
 * also fills the icon text with the first letter of the trimmed title, upper-cased and drawn in
 * white.
 */
package com.ss.android.detailaction

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.article.whatshot.R

class ContactViewHolder(itemView: View) : ActionViewHolder(itemView) {
    private val iconText: TextView
    private val cornerIcon: ImageView

    init {
        iconText = itemView.findViewById(R.id.icon_text) as TextView
        cornerIcon = itemView.findViewById(R.id.corner_icon) as ImageView
        backgroundView = itemView.findViewById(R.id.icon) as ImageView
        titleView = itemView.findViewById(R.id.text) as TextView
    }

    override fun bind(item: ActionItem) {
        super.bind(item)
        cornerIcon.setImageDrawable(item.cornerIconDrawable)
        iconText.setTextColor(resources.getColor(R.color.white))
        // For example, "  alice " becomes "A". A null title, or one that is blank after trimming,
        // leaves the icon text as it was.
        item.title?.trim()?.apply {
            if (TextUtils.isEmpty(this)) {
                return@apply
            }
            iconText.text = this.substring(0, 1).uppercase()
        }
    }
}
