/*
 * Action dialog that shows every action item of all its groups in one vertical list. bindActions
 * flattens the groups, finds the recycler view in the dialog view, registers it with the base
 * class and attaches an OpinionActionAdapter that reports clicks through the dialog's action
 * callback.
 */
package com.ss.android.application.article.share

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.Article
import com.ss.android.article.whatshot.R
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItem
import com.ss.android.detailaction.ActionParam
import com.ss.android.framework.statistic.article.EventParamHelper

class OpinionActionDialog(activity: Activity?,
                          canCancel: Boolean,
                          param: ActionParam?,
                          actionListener: ActionDialog.ActionCallback<*, *>,
                          data: List<List<ActionItem>>,
                          private val article: Article?,
                          private val position: Int,
                          private val statisticsTracker: EventParamHelper?) : ActionDialogBase(activity, canCancel, param, actionListener, data) {

    /**
     * Keeps the grouped data for bindActions.
     */
    private val actionGroups: List<List<ActionItem>> = data

    override fun getLayoutId() = R.layout.opinion_feed_action_dialog_layout

    override fun bindActions() {
        // Flattens the groups in order, so [[a, b], [c]] becomes [a, b, c].
        val items = mutableListOf<ActionItem>().also { items ->
            actionGroups.forEach {group ->
                items.addAll(group)
            }
        }

        // If the dialog view or the recycler view is missing, nothing below runs, including the
        // outside-touch and animation settings.
        getDialogView()
                ?.findViewById<RecyclerView>(R.id.opinion_feed_action_dialog_recycler_view)
                ?.let { recycler ->
                    setRecyclerView(recycler)
                    getRecyclerView().let { recyclerView ->
                        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        recyclerView.setHasFixedSize(true)
                        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
                        // Passes this dialog so item clicks report it to the callback.
                        recyclerView.adapter = OpinionActionAdapter(context, getActionCallback(), items, this@OpinionActionDialog)
                        setCanceledOnTouchOutside(true)
                        this@OpinionActionDialog.window?.attributes?.windowAnimations = R.style.AppTheme_Card_WindowAnim_Vertical
                    }
                }
    }
}
