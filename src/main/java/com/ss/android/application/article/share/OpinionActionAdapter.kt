/*
 * RecyclerView adapter for a list of action items, each shown as an icon and a title. Binding
 * stores the row position on the holder and tags the row view with it; the click listener added at
 * creation reads that tag to find the item and report it, with the dialog, to the callback.
 */
package com.ss.android.application.article.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItem

class OpinionActionAdapter (context: Context,
                            var mListener: ActionDialog.ActionCallback<in ActionItem, in ActionDialog>,
                            items: List<ActionItem>?,
                            val dialog: ActionDialog)
    : RecyclerView.Adapter<OpinionActionAdapter.ActionViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    /**
     * The adapter keeps its own list; a null or empty input leaves it empty.
     */
    val items = mutableListOf<ActionItem>()

    init {
        if (!items.isNullOrEmpty()) {
            this.items.addAll(items!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        // The listener is attached once per created view and finds its item through the tag set in
        // onBindViewHolder, so a click on a row that has not been bound yet does nothing.
        val view = inflater.inflate(R.layout.opinion_feed_action_column_item, parent, false).also { view ->
            view.setOnClickListener {
                (view.tag as? ActionViewHolder)?.let { holder ->
                    mListener.onItemClick(dialog, view, items[holder.itemPosition])
                }
            }
        }

        return ActionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val actionItem = items[position]
        holder.icon
                .setImageDrawable(actionItem.getIcon())
        // A positive text resource id wins; otherwise non-empty string text is used, and when
        // neither is present the title is not changed.
        if (actionItem.getTextResId() > 0) {
            holder.title
                    .setText(actionItem.getTextResId())
        } else {
            val text = actionItem.getText()
            if (!text.isNullOrEmpty()) {
                holder.title
                        .setText(actionItem.getText())
            }
        }
        // The selected state lets state-dependent drawables reflect the item's selection.
        holder.itemView.isSelected = actionItem.isSelected()

        // The position and tag must be set here for the click listener to find the item.
        holder.itemPosition = position
        holder.itemView.tag = holder
    }

    /**
     * Looks up the icon and title views once per holder.
     */
    class ActionViewHolder(itemView: View) : ActionDialog.ActionViewHolder(itemView) {
        val icon = itemView.findViewById<View>(R.id.opinion_feed_action_column_item_icon) as ImageView
        val title = itemView.findViewById<View>(R.id.opinion_feed_action_column_item_text) as TextView
        var itemPosition: Int = 0
    }
}
