/*
 * Holder for adapter view type 0. Its background view is the icon ImageView, so the adapter's
 * square sizing and the base tint both apply to the icon. The image is either iconDrawable or a
 * loaded iconUrl.
 */
package com.ss.android.detailaction

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.article.whatshot.R
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager

class IconViewHolder(itemView: View) : ActionViewHolder(itemView) {
    init {
        backgroundView = itemView.findViewById(R.id.icon) as ImageView
        titleView = itemView.findViewById(R.id.text) as TextView
    }

    /**
     * The base bind sets the background resource first, and the icon image is then drawn on top of
     * it in the same ImageView.
     */
    override fun bind(item: ActionItem) {
        super.bind(item)
        (backgroundView as? ImageView)?.run {
            // With a URL, the image loads, and iconDrawable is shown meanwhile. Without one,
            // iconDrawable is drawn as is.
            if(!item.iconUrl.isNullOrEmpty()){
                ImageLoaderServiceManager.getDefaultLoader().forView(this)
                    .loadUrl(item.iconUrl)
                    .placeholder(item.iconDrawable)
                    .into(this)
            }else{
                setImageDrawable(item.iconDrawable)
            }
        }
    }
}
