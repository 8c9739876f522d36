/*
 * Backs the settings list. It keeps its own list of SettingItem objects and uses each item's
 * layoutRes as the view type, so onCreateViewHolder inflates that layout directly. The activity
 * fills the adapter with setItems and later looks items up with findItemByType to read the state
 * the holders wrote into them.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SettingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<OpinionPrivacySettingActivity.SettingItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType here is the layout resource id returned by getItemViewType.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return SettingViewHolder(view, this)
    }

    override fun getItemViewType(position: Int): Int = items[position].layoutRes

    override fun getItemCount(): Int = items.size

    /**
     * The cast holds because onCreateViewHolder only creates SettingViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SettingViewHolder).bind(items[position])
    }

    fun setItems(data: List<OpinionPrivacySettingActivity.SettingItem>) {
        // Replaces the contents rather than appending; the items themselves are shared, so checked
        // changes remain visible to the activity.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Linear search that returns the first match, so with duplicate types only the first is found,
     * and null when nothing matches.
     */
    fun findItemByType(type: String): OpinionPrivacySettingActivity.SettingItem? {
        for (item in items) {
            if (type == item.type) {
                return item
            }
        }
        return null
    }
}
