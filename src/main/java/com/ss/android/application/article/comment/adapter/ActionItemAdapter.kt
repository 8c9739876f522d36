/*
 * Binds a fixed list of ActionItem resource pairs to inflated rows. Each row shows an icon and a
 * string, and passes its item to listener when tapped.
 */
package com.ss.android.application.article.comment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.FeedbackDialog
import com.ss.android.application.article.comment.model.ActionItem
import com.ss.android.application.article.comment.viewholder.ActionItemViewHolder
import com.ss.android.article.whatshot.R

class ActionItemAdapter(private val items: List<ActionItem>) : RecyclerView.Adapter<ActionItemViewHolder>() {

    /**
     * Read at click time, so a listener set after binding still receives taps. While it is null,
     * taps do nothing.
     */
    var listener: FeedbackDialog.ItemSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItemHolder(parent, viewType)

    override fun onBindViewHolder(holder: ActionItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount() = items.size

    fun createItemHolder(parent: ViewGroup, viewType: Int): ActionItemViewHolder {
        return ActionItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.action_dialog_item_venus, parent, false))
    }

    fun bindItem(holder: ActionItemViewHolder, position: Int) {
        holder.icon?.setImageResource(items[position].iconRes)
        // titleRes is a string resource id, resolved through the text view's own context.
        holder.text?.text = holder.text?.context?.resources?.getString(items[position].titleRes)
        holder.itemView.setOnClickListener {
            listener?.onItemSelected(items[position])
        }
    }

}
