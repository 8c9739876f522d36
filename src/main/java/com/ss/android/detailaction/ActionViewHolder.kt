/*
 * Base class for the sheet's item holders. Each subclass assigns backgroundView and titleView in
 * its init. The adapter resizes those two views, then calls bind, which applies the item's
 * background, title, icon tint, text colour and text size.
 */
package com.ss.android.detailaction

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.article.whatshot.R
import com.ss.android.utils.kit.string.StringUtils

abstract class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var backgroundView: View? = null
    var titleView: TextView? = null

    val resources: Resources = itemView.resources

    /**
     * The title comes from titleRes when it is above 0, otherwise from the title string. With
     * neither, the title view is hidden.
     */
    open fun bind(item: ActionItem) {
        backgroundView?.setBackgroundResource(item.backgroundRes)
        if (item.titleRes > 0) {
            titleView?.setText(item.titleRes)
            titleView?.visibility = View.VISIBLE
        } else if (!StringUtils.isEmpty(item.title)) {
            titleView?.text = item.title
            titleView?.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.GONE
        }

        // The tint is applied only when the background view is an ImageView, because a plain View
        // has no colour filter.
        if (item.iconColorRes > 0) {
            (backgroundView as? ImageView)?.apply {
                setColorFilter(this@ActionViewHolder.resources.getColor(item.iconColorRes))
            }
        }
        // When textColorRes is 0 or less, the text falls back to R.color.c5.
        titleView?.setTextColor(
            resources.getColor(
                if (item.textColorRes > 0)
                    item.textColorRes
                else
                    R.color.c5
            )
        )
        // The size is set in pixels from the dimension resource, so it is used exactly as
        // resolved, with no further scaling.
        if(item.textSizeRes > 0){
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(item.textSizeRes))
        }
    }

}
