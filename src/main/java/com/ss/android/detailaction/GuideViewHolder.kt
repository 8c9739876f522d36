/*
 * Holder for adapter view type 5. The background view is an ImageView showing the item's icon
 * drawable, with a corner icon beside it. A guide title appears only when the item names a
 * guideTitleRes.
 */
package com.ss.android.detailaction

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.article.whatshot.R

class GuideViewHolder(itemView: View) : ActionViewHolder(itemView) {
    private val cornerIcon: ImageView
    private val guideTitle : TextView
    init {
        cornerIcon = itemView.findViewById(R.id.corner_icon) as ImageView
        guideTitle =  itemView.findViewById(R.id.guide_title) as TextView
        backgroundView = itemView.findViewById(R.id.icon) as ImageView
        titleView = itemView.findViewById(R.id.text) as TextView
    }

    override fun bind(item: ActionItem) {
        super.bind(item)
        (backgroundView as? ImageView)?.setImageDrawable(item.iconDrawable)

        // A null cornerIconDrawable clears any corner image left over from an earlier bind.
        cornerIcon.setImageDrawable(item.cornerIconDrawable)
        // A guideTitleRes of 0 or less hides the guide title, so a reused holder does not keep
        // showing an earlier item's guide.
        if (item.guideTitleRes > 0){
            guideTitle.setText(item.guideTitleRes)
            guideTitle.visibility = View.VISIBLE
        }else{
            guideTitle.visibility = View.GONE
        }
    }
}
