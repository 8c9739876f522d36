/*
 * Shows the categories one tab has not added yet and lets the user add them. The tab id comes from
 * the "bundle_tab_id" argument. initViews, run from onViewCreated, registers the fragment with the
 * shared CategoryManager, fills CategoryAdapter from the store's un-added list and switches
 * between the list and an empty tip. When the adapter reports an add through
 * CategoryActionListener, onCategoryAdded moves the item out of this list, strips it from the
 * saved categories, adds it to the tab's map, updates the selection and notifies listeners. The
 * registration is removed in onDestroy.
 */
package com.ss.android.application.article.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R
import com.ss.android.application.article.category.callback.CategoryActionListener
import com.ss.android.application.article.category.dragsortgridview.ChannelEditAdapter
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.uilib.utils.ViewUtils
import org.json.JSONArray

/**
 * Fragment for add new categories
 */
class CategoryAddFragment: AbsFragment(), CategoryActionListener, CategoryManager.CategoryManagerListener {

    /**
     * Resolved on first access from the fragment's context.
     */
    val mCategoryManager: CategoryManager by lazy {
        CategoryManager.getInstance(context)
    }

    private var contentView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CategoryAdapter? = null
    /**
     * Null until initViews runs, or when the fragment has no arguments; every store call is
     * skipped while null.
     */
    private var tabId : Int? = null
    private var emptyTipView : SSTextView? = null

    companion object {}


    override fun onCategoryRemoved(item: CategoryItem?) {
    }

    /**
     * Flags the item as added and no longer new before it goes into the store.
     */
    override fun onCategoryAdded(item: CategoryItem) {
        adapter?.removeItem(item)
        item.default_add = true
        item.isNew = false

        // Saved categories are a JSON array of names, rebuilt without this item: with
        // ["a","b","c"], adding "b" saves ["a","c"]. An empty string skips this, and text that is
        // not a JSON array makes JSONArray throw.
        if (mCategoryManager.getSavedCategories() != "") {
            val list = JSONArray(mCategoryManager.getSavedCategories())
            val newJsonArray = JSONArray()

            for (i in 0 until list.length()) {
                if (item.category != list.get(i).toString()) {
                    newJsonArray.put(list.get(i).toString())
                }
            }
            mCategoryManager.saveCategories(newJsonArray.toString())
        }
        // Without a tab id the item leaves the list but is never added to any map nor reported.
        tabId?.let { tabId ->
            val allListMap = mCategoryManager.categoryStore.addCategory(tabId, item)
            mCategoryManager.saveCategoryMap(allListMap, true, tabId)
            // Selects the last entry of the map that addCategory returns; the pager hears of the new list.
            mCategoryManager.setSelectedIndex(allListMap.size-1)
            mCategoryManager.notifyChanged()

            val event = ChannelEditAdapter.ChannelEditEvent("add",item.category)
            StatisticManager.report(context,event)
        }
        // Checked after removal; with no adapter itemCount is null and the views stay as they are.
        if(adapter?.itemCount ==0){
            ViewUtils.setVisibility(emptyTipView, View.VISIBLE)
            ViewUtils.setVisibility(recyclerView, View.GONE)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = View.inflate(context, R.layout.category_add_fragment_layout, null)
        return contentView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        mCategoryManager.addListener(this)
        // Yields -99 when the key is missing; without any arguments tabId stays null.
        tabId = arguments?.getInt("bundle_tab_id",-99)

        recyclerView = contentView?.findViewById(R.id.category_add_list)
        emptyTipView = contentView?.findViewById(R.id.empty_tip)
        recyclerView?.isNestedScrollingEnabled = false

        adapter = CategoryAdapter(requireContext())
        adapter?.setListener(this)
        tabId?.let {
            // Copied into a mutable list for the adapter; its size decides whether the list or the
            // empty tip shows.
            var list = mCategoryManager.categoryStore.getUnAddedCategoryList(it).toMutableList()
            if(list.size>0){
                ViewUtils.setVisibility(emptyTipView, View.GONE)
                ViewUtils.setVisibility(recyclerView, View.VISIBLE)
            }else{
                ViewUtils.setVisibility(emptyTipView, View.VISIBLE)
                ViewUtils.setVisibility(recyclerView, View.GONE)
            }
            adapter?.updateItems(list)
        }
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false);
    }

    override fun onHiddenChanged(hidden: Boolean) {
    }

    /**
     * Refreshes the items only; the visibility of the list and the empty tip is left as it was.
     */
    fun reloadUnAddedList(){
        tabId?.let {
            var list = mCategoryManager.categoryStore.getUnAddedCategoryList(it).toMutableList()
            adapter?.updateItems(list)
        }
    }

    /**刷新未添加的列表*/
    override fun refreshUnAddedList(position:Int){
        // Acts only while this fragment is hidden, and only ever reveals the list; an empty result
        // does not bring back the tip.
        if(isHidden) {
            tabId?.let {
                var list = mCategoryManager.categoryStore.getUnAddedCategoryList(it).toMutableList()
                adapter?.updateItems(list)
                if(list.size>0){
                    ViewUtils.setVisibility(emptyTipView, View.GONE)
                    ViewUtils.setVisibility(recyclerView, View.VISIBLE)
                }
            }
        }
    }

    fun onFragmentPaused() {
    }

    fun onFragmentShown() {
        // Same refresh as refreshUnAddedList, run when the fragment is shown and likewise guarded
        // by isHidden.
        if(isHidden) {
            tabId?.let {
                var list = mCategoryManager.categoryStore.getUnAddedCategoryList(it).toMutableList()
                adapter?.updateItems(list)
                if(list.size>0){
                    ViewUtils.setVisibility(emptyTipView, View.GONE)
                    ViewUtils.setVisibility(recyclerView, View.VISIBLE)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the shared manager so later changes no longer call into this fragment.
        mCategoryManager.removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
