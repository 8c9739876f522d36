/*
 * Adapter for a recycler list of categories that the user can add: each row shows a name, an
 * optional icon and description, an add button and a "new" mark. updateItems takes the list and
 * sets each item's isNew flag from the JSON array of new category names kept by CategoryManager,
 * then redraws everything. Binding goes through CategoryViewHolder, which reports add-button taps
 * to whatever CategoryActionListener was last set. removeItem takes one row out of the same list
 * with a removal animation.
 */
package com.ss.android.application.article.category

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.category.callback.CategoryActionListener
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import org.json.JSONArray

class CategoryAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced by updateItems with the caller's own list object, which removeItem then changes in
     * place.
     */
    private var items: MutableList<CategoryItem> = mutableListOf()
    private val manager = CategoryManager.getInstance(context)
    private var listener: CategoryActionListener? = null

    fun setListener(actionListener: CategoryActionListener?) {
        listener = actionListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * When the saved JSON is non-empty, matching items get isNew = true and the rest keep their
     * old flag. For example, with saved ["a","b"] and items "b" and "c", "b" is marked and "c" is
     * left as it was. An empty string clears every flag.
     */
    fun updateItems(list: MutableList<CategoryItem>) {
        items = list
        // 根据是否有保存数据中是否有新增标签、更新标签添加mark
        if (manager.getNewCategoriesJson() != "") {
            val newCategoryString = manager.getNewCategoriesJson()
            val jsonArray = JSONArray(newCategoryString)
            if (jsonArray.length() > 0) {
                for (j in 0 until jsonArray.length()) {
                    items.forEach {
                        if (it.category == jsonArray.get(j).toString()) {
                            it.isNew = true
                        }
                    }
                }
            }
        } else {
            items.forEach {
                it.isNew = false
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemView(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemView always builds a CategoryViewHolder.
        bindItem(holder as CategoryViewHolder, position)
    }

    fun bindItem(holder: CategoryViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, listener)
    }

    fun createItemView(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.category_add_item_layout, parent, false)
        return CategoryViewHolder(view)
    }

    /**
     * Only the first item equal to the argument is removed. The non-local return ends the loop
     * right after the removal, so iteration never continues over the changed list.
     */
    fun removeItem(item: CategoryItem) {
        items.forEachIndexed { index, categoryItem ->
            if (item == categoryItem) {
                notifyItemRemoved(index)
                items.removeAt(index)
                return
            }
        }
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! calls require the inflated layout to contain all five of these ids.
         */
        private val nameView: SSTextView = itemView.findViewById(R.id.category_add_name)!!
        private val iconView: SSImageView = itemView.findViewById(R.id.category_add_img)!!
        private val descriptionView: SSTextView = itemView.findViewById(R.id.category_add_description)!!
        private val addButton: SSTextView = itemView.findViewById(R.id.category_add_btn)!!
        private val newMarkView: SSTextView = itemView.findViewById(R.id.category_add_new_mark)!!

        fun bind(item: CategoryItem, listener: CategoryActionListener?) {
            if (TextUtils.isEmpty(item.icon_url)) {
                ViewUtils.setViewVisibility(iconView, View.GONE)
            } else {
                ViewUtils.setViewVisibility(iconView, View.VISIBLE)
                // The placeholder shows until the icon URL has loaded.
                iconView.setPlaceholder(R.drawable.venus_default_simple_image_placeholder).setAspectRatio(dpToPx(6, itemView.context))
                        .loadUrl(item.icon_url)
            }
            if (TextUtils.isEmpty(item.description)) {
                ViewUtils.setViewVisibility(descriptionView, View.GONE)
            } else {
                ViewUtils.setViewVisibility(descriptionView, View.VISIBLE)
                descriptionView.setText(item.description)
            }
            nameView.setText(item.name)
            // The listener is set again on every bind so that a recycled row reports its current
            // item.
            addButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onCategoryAdded(item)
                }
            })
            // Both branches set visibility, because a recycled row may still show the mark from an
            // earlier item.
            if (item.isNew) {
                ViewUtils.setViewVisibility(newMarkView, View.VISIBLE)
            } else {
                ViewUtils.setViewVisibility(newMarkView, View.GONE)
            }
        }
    }

}
