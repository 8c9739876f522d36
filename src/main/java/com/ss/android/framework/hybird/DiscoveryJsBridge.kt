/*
 * Web view bridge for discovery pages: constructing it adds five hosts to the supported-host table
 * held by AbsJsBridge, and handleUri branches on the URI host. Those branches open search, pass
 * searchbox visibility to an optional listener, add a channel to the category store, or send a
 * digg or undigg action for an article. Exceptions raised while handling are reported and
 * swallowed, so every non-null URI is reported as handled.
 */
package com.ss.android.framework.hybird

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.search.SearchRouter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.buzz.router.getIntParam
import com.ss.android.buzz.router.getLongParam
import com.ss.android.buzz.router.getStringParam
import com.ss.android.framework.statistic.ErrorReporter

class DiscoveryJsBridge(context: Context) : AbsJsBridge(context) {
    private var context: Context

    private var listener: Listener? = null

    /**
     * The table is accessed through AbsJsBridge rather than this instance, so the hosts are
     * enabled as a side effect of creating the bridge.
     */
    init {
        this.context = context
        AbsJsBridge.sSupportedHosts.put("discovery_searchbox", true)
        AbsJsBridge.sSupportedHosts.put("discovery", true)
        AbsJsBridge.sSupportedHosts.put("EditChannel", true)
        AbsJsBridge.sSupportedHosts.put("post_detail", true)
        AbsJsBridge.sSupportedHosts.put("ActionPush", true)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun handleUri(view: WebView?, uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        try {

            when (uri.host) {
                "discovery" -> openSearch()
                "discovery_searchbox" -> {
                    // Defaults to visible when the status parameter is absent, and the value is
                    // dropped if no listener is set.
                    val status = uri.getStringParam("status", "visible")
                    if (listener != null) {
                        listener?.onStatusChanged(status)
                    }
                }
                "EditChannel" -> {
                    val categoryName = uri.getStringParam("category")
                    uri.getStringParam("category_parameter")
                    val napiName = uri.getStringParam("name")
                    // Both category and name must be non-empty; otherwise the URI is ignored but
                    // still returns true.
                    if (categoryName.isNotEmpty() && napiName.isNotEmpty()) {
                        val manager = CategoryManager.getInstance(BaseApplication.getInstance())
                        val categoryItem = CategoryItem(categoryName, napiName)
                        // The store returns the updated list, which is saved, and its last index
                        // becomes the selected one before change listeners are notified.
                        val list = manager.categoryStore.addCategory(0, categoryItem)
                        manager.saveCategoryMap(list, true, 0)
                        manager.setSelectedIndex(list.size - 1)
                        manager.notifyChanged()
                    }
                }

                "ActionPush" -> {
                    val actionType = uri.getStringParam("action_type")
                    uri.getStringParam("target_type", "article")
                    val aggrType = uri.getIntParam("aggr_type", 0)
                    val groupId = uri.getLongParam("group_id")
                    val itemId = uri.getLongParam("item_id")
                    // Zero or negative ids skip the action entirely.
                    if (groupId > 0 && itemId > 0) {
                        val article = Article(groupId, itemId, aggrType)
                        val helper = BatchActionHelper(context, null)
                        // Only digg and undigg trigger performAction, with codes 1 and 21; any
                        // other action type does nothing.
                        if ("digg" == actionType) {
                            helper.performAction(1, 1, article)
                        } else if ("undigg" == actionType) {
                            helper.performAction(21,
                                    1, article)
                        }

                    }
                }
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

        return true
    }

    private fun openSearch() {
        // activity comes from AbsJsBridge; when it is null no search screen is started.
        activity?.run {
            val intent = Intent()
            intent.putExtra("search_tab_source", "10")
            intent.putExtra("category", "401")
            intent.setClass(context, SearchRouter.searchActivityClass)
            startActivity(intent)
        }
    }

    /**
     * Receives the status string of discovery_searchbox URIs, visible when the URI gives none.
     */
    interface Listener {
        fun onStatusChanged(status: String)
    }

    companion object
}
