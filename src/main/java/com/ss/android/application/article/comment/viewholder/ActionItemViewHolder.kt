/*
 * Holds the icon and text views of one action row, looked up once at creation. Either may be null
 * if the inflated layout lacks that id.
 */
package com.ss.android.application.article.comment.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class ActionItemViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    val icon = itemView.findViewById<SSImageView>(R.id.action_dialog_item_venus_icon)

    val text = itemView.findViewById<SSTextView>(R.id.action_dialog_item_venus_text)

}
