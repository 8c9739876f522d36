package com.ss.android.application.article.share

import android.app.Activity
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.base.ShareProvider
import com.ss.android.detailaction.ActionData
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItem
import com.ss.android.detailaction.ActionParam
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.share.ShareListener

/** Builds the share sheet and the "more" dialogs from the rows ShareProvider gives each group. */
object ShareHelper {
    /** The article's share sheet: share channels and repost on top, save/link/dislike/report below. */
    @JvmStatic
    fun createDialog(activity: Activity, article: Article?, actionListener: ActionDialog.ActionCallback<*, *>,
                     actionParam: ActionParam?, statHelper: EventParamHelper?, shareListener: ShareListener?,
                     position: Int, repostContent: RepostActionDialog.RepostContent?): ActionDialogBase {
        val top = ArrayList<ActionData>()
        val bottom = ArrayList<ActionData>()
        ShareProvider.getInstance().addActions(ShareProvider.ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG, top, bottom,
                Article.buildShareParams(article))
        return RepostActionDialog(activity, true, actionParam, actionListener, listOf(toItems(top), toItems(bottom)),
                article, position, repostContent, statHelper)
    }

    /** A one-row dialog of the actions a card's "more" button offers (an upload in progress: delete). */
    @JvmStatic
    fun createActionDialog(activity: Activity, actionParam: ActionParam,
                           callback: ActionDialog.ActionCallback<ActionItem, ActionDialog>): ActionDialogBase {
        val actions = ArrayList<ActionData>()
        ShareProvider.getInstance().addActions(ShareProvider.ShareActionsGroup.LOCAL_CARD_MORE, null, actions,
                Article.buildShareParams(null))
        return ActionDialogBase(activity, true, actionParam, callback, listOf(toItems(actions)))
    }

    private fun toItems(actions: List<ActionData>): List<ActionItem> = actions.map { data ->
        ActionItem().apply {
            setActionData(data)
            iconRes = data.iconRes
            backgroundRes = data.backgroundRes
            title = data.channelName
        }
    }
}
