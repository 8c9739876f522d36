/*
 * Shows suggested hashtags (BuzzTopic items) in the shared suggestion popup and reports the one
 * tapped. init inflates a RecyclerView, and setData replaces the adapter's list. A tap reads the
 * row position from the view tag and passes that topic's name and id to HashtagSelectCallback.
 * Placement and height come from SugPopupWindow.
 */
package com.ss.android.application.article.opinion.sug.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.SSTextView

class HashtagSugPopupWindow constructor(context: Context,
                                        attrs: AttributeSet? = null,
                                        defaultStyle: Int = 0)
    : SugPopupWindow(context, attrs, defaultStyle) {

    private val recyclerView: RecyclerView
    private val adapter: HashtagSugAdapter

    /** Who takes the picked hashtag. */
    var selectCallback: HashtagSelectCallback? = null
        /**
         * Forwards the new value to the adapter, which handles the taps; Java sees this setter as
         * assignSelectCallback.
         */
        @JvmName("assignSelectCallback") set(value) {
            field = value
            adapter.setSelectCallback(value)
        }

    companion object {
    }

    /**
     * The content view is inflated with no parent and becomes the popup's content. The non-null
     * assertion throws if the layout lacks input_sug_rv.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.input_sug_popupwindow, null)
        recyclerView = contentView.findViewById<RecyclerView>(R.id.input_sug_rv)!!
        adapter = HashtagSugAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        this.contentView = contentView
    }

    /**
     * Sets only the adapter's callback and returns this for chaining; the selectCallback property
     * keeps its earlier value.
     */
    fun setSelectCallback(hashtagSugSelectCallback: HashtagSelectCallback) : HashtagSugPopupWindow {
        adapter.setSelectCallback(hashtagSugSelectCallback)
        return this
    }

    fun setData(data: List<BuzzTopic>?) {
        adapter.updateItems(data)
    }

    interface HashtagSelectCallback {
        fun onHashtagSelected(hashtag: String, id: Long)
    }

    class HashtagSugAdapter : RecyclerView.Adapter<HashtagViewHolder>(), View.OnClickListener {
        private val items = ArrayList<BuzzTopic>(10)
        private var selectCallback: HashtagSelectCallback? = null

        fun setSelectCallback(callback: HashtagSelectCallback?) {
            selectCallback = callback
        }

        /**
         * Replaces the whole list, with null meaning empty, and redraws every row.
         */
        fun updateItems(data: List<BuzzTopic>?) {
            items.clear()
            if (data != null) {
                items.addAll(data)
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: HashtagViewHolder, position: Int) {
            holder.nameView.text = items[position].name
            // One listener serves all rows, so the bound position is kept in the tag and refreshed
            // on every rebind.
            holder.itemView.setOnClickListener(this)
            holder.itemView.tag = position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagViewHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.input_hashtag_sug_item, parent, false)
            return HashtagViewHolder(
                itemView
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * A tag that is not an Int is reported to Crashlytics. A position outside the current list
         * is ignored with no callback.
         */
        override fun onClick(v: View?) {
            val position = v?.tag as? Int
            if (position != null) {
                if (position in 0 until items.size) {
                    selectCallback?.onHashtagSelected(items[position].name, items[position].id)
                }
            } else {
                Crashlytics.logException(Exception("hashtag sug get position from ItemView.tag failed"))
            }
        }
    }

    class HashtagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: SSTextView

        init {
            nameView = itemView.findViewById<SSTextView>(R.id.hashtag_sug_name)!!
        }
    }
}
