/*
 * Shows action items in a RecyclerView column, one inflated row per item with its icon,
 * background, text and selected state, and passes a clicked row's item and view to the callback
 * along with the dialog. Binding stores the holder in the row's tag, and the click handler set up
 * when the row was created reads that tag back to find the clicked position.
 */
package com.ss.android.application.article.share

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItem

class ActionColumnAdapter(context: Context, val mListener: ActionDialog.ActionCallback<in ActionItem, in ActionDialog>, list: List<ActionItem>?, val dialog: ActionDialog) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * The adapter keeps its own copy of the given items, so a null or empty list leaves it with no
     * rows.
     */
    val items: MutableList<ActionItem> = ArrayList()
    private val resources: Resources

    init {
        inflater = LayoutInflater.from(context)
        if (list != null && !list.isEmpty()) {
            items.addAll(list)
        }
        resources = context.resources
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.topbuzz_action_column_item, parent, false)
        // The listener is set once per created view, so it finds the item at click time from the
        // holder in the tag instead of capturing a position. A view whose tag is not a holder
        // ignores the click.
        view.setOnClickListener { v ->
            val tag = v.tag
            if (tag is RecyclerView.ViewHolder) {
                val index = tag.position
                mListener.onItemClick(dialog, v, items.get(index))
            }
        }
        return ActionColumnAdapter.ActionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ActionColumnAdapter.ActionViewHolder) {
            val item = items.get(position)
            holder.icon.setImageDrawable(item.getIcon())
            holder.icon.setBackgroundResource(item.getBackgroundRes())

            // A text resource id above 0 wins over plain text; otherwise the item's text is
            // shown, even when it is empty.
            if (item.getTextRes() > 0) {
                holder.text.setText(item.getTextRes())
            } else {
                holder.text.setText(item.getText())
            }
            holder.itemView.isSelected = item.isSelected
            // This must run on every bind, or the click handler cannot find this holder and its
            // current position.
            holder.itemView.tag = holder
        }
    }

    /**
     * Caches the icon and text views found by id, so binding does not search for them each time.
     */
    class ActionViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        val text: TextView

        init {
            icon = itemView.findViewById<View>(R.id.icon) as ImageView
            text = itemView.findViewById<View>(R.id.text) as TextView
        }
    }
}
