/*
 * Shows a list of ActionItem entries in a RecyclerView and reports taps on them to the callback
 * along with the owning dialog. getItemViewType reads each item's viewType, and createItemHolder
 * uses it to pick the layout and holder class. The same method also attaches the click listener.
 * bindItem then sizes the holder's background and title views, sets the selected state, stores the
 * holder in the view's tag and calls the holder's own bind. The click listener depends on that
 * tag: it finds the tapped item through the tag, so a view gets its tag in bindItem before a tap
 * can resolve to an item.
 */
package com.ss.android.detailaction

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.article.whatshot.R
import com.ss.android.uilib.ThrottledClickListener

class ActionAdapter(
    context: Context, val clickListener: ActionDialog.ActionCallback<in ActionItem, in ActionDialog>,
    actionItems: List<ActionItem>?, val dialog: ActionDialog, private val itemSize: Int, private val itemWidth: Int
) : RecyclerView.Adapter<ActionViewHolder>() {

    /**
     * Clicks look up entries here by the holder's layout position, so this list has to match what
     * the RecyclerView currently shows.
     */
    val items: MutableList<ActionItem> = mutableListOf()

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val resources: Resources = context.resources

    init {
        // A null or empty list leaves items empty, so getItemCount returns 0 and nothing is shown.
        if (actionItems != null && actionItems.isNotEmpty()) {
            items.addAll(actionItems)
        }
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * This value is passed to createItemHolder as viewType, which decides the layout and holder
     * class.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Types 0, 1, 2, 4 and 5 have layouts: 0 uses IconViewHolder, 1 and 2 share AnimatedViewHolder
     * with different layouts, 4 uses ContactViewHolder and 5 uses GuideViewHolder.
     */
    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): ActionViewHolder {
        var holder: ActionViewHolder? = null
        var itemView: View? = null
        when (viewType) {
            0 -> {
                itemView = inflater.inflate(R.layout.detail_more_item, viewGroup, false)
                holder = IconViewHolder(itemView!!)
            }
            1 -> {
                itemView = inflater.inflate(R.layout.detail_more_item_ani, viewGroup, false)
                holder = AnimatedViewHolder(itemView!!)
            }
            2 -> {
                itemView = inflater.inflate(R.layout.detail_more_item_circle_ani, viewGroup, false)
                holder = AnimatedViewHolder(itemView!!)
            }
            4 -> {
                itemView = inflater.inflate(R.layout.detail_more_contact_item, viewGroup, false)
                holder = ContactViewHolder(itemView!!)
            }
            5 -> {
                itemView = inflater.inflate(R.layout.detail_more_with_guide_item, viewGroup, false)
                holder = GuideViewHolder(itemView!!)
            }
            else -> {
            }
        }

        //绑定点击事件
        itemView?.apply {
            // Repeated taps inside the interval given to ThrottledClickListener are ignored, so
            // one burst of taps fires one callback.
            setOnClickListener(object : ThrottledClickListener(350) {
                override fun onThrottledClick(v: View) {
                    // The tag is the holder that bindItem stored, so a view with no tag yet does
                    // nothing on click.
                    v.tag?.let {
                        if (it is RecyclerView.ViewHolder) {
                            // layoutPosition is read at click time, so the item comes from the
                            // holder's current place in the list rather than the position it was
                            // created for.
                            clickListener.onItemClick(dialog, v, items[it.layoutPosition])
                        }
                    }
                }
            })
        }
        return holder!!
    }

    /**
     * An out-of-range position returns early and leaves the holder showing whatever it held
     * before.
     */
    fun bindItem(holder: ActionViewHolder, position: Int) {
        val item = getItemAt(position) ?: return
        holder.apply {
            applyItemSize(backgroundView)
            applyItemWidth(titleView)
            itemView?.isSelected = item.selected
            // The click listener from createItemHolder reads this tag to reach the holder and its
            // position.
            itemView?.tag = this
            bind(item)
        }
    }

    /**
     * An itemWidth of zero or less keeps the layout's own width. Layout params are only reassigned
     * when the width actually differs, because each assignment asks the view for a new layout.
     */
    private fun applyItemWidth(view: View?) {
        if (itemWidth <= 0) {
            return
        }
        val layoutParams = view?.layoutParams
        if (layoutParams != null && layoutParams.width == itemWidth) {
            return
        }
        layoutParams?.width = itemWidth
        view?.layoutParams = layoutParams
    }

    /**
     * Makes the background view square at itemSize, for example 120 gives 120 by 120. Zero or less
     * keeps the layout's size.
     */
    private fun applyItemSize(view: View?) {
        if (itemSize <= 0) {
            return
        }
        val layoutParams = view?.layoutParams
        if (layoutParams != null && layoutParams.width == itemSize && layoutParams.height == itemSize) {
            return
        }
        layoutParams?.width = itemSize
        layoutParams?.height = itemSize
        view?.layoutParams = layoutParams
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns null for any position outside 0 until items.size, and bindItem uses that null to
     * skip binding.
     */
    private fun getItemAt(pos: Int): ActionItem? {
        return if (pos < 0 || pos >= items.size) {
            null
        } else items[pos]
    }

    companion object
}
