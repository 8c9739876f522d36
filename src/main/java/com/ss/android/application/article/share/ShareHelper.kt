package com.ss.android.application.article.share

import android.app.Activity
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.base.ShareProvider
import com.ss.android.buzz.share.BuzzDetailActionDialog
import com.ss.android.detailaction.ActionData
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItem
import com.ss.android.detailaction.ActionParam
import com.ss.android.framework.env.ApiConfigProvider
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.section.NavBarSections
import com.ss.android.network.NetworkClient
import com.ss.android.share.ShareCallback
import com.ss.android.share.ShareListener

/** Builds the share sheet and the "more" dialogs from the rows ShareProvider gives each group. */
object ShareHelper {
    /**
     * The article's share sheet: share channels and repost on top, save/link/dislike/report below. Where a repost
     * is offered (entry 3) it is the sheet with the repost editor; else the buzz share panel (banner, invite
     * contacts, WhatsApp share), opened from a card's share ("buzz_card_more") or the bottom bar ("navigation_bar").
     */
    @JvmStatic
    fun createDialog(activity: Activity, article: Article?, actionListener: ActionDialog.ActionCallback<*, *>,
                     actionParam: ActionParam?, statHelper: EventParamHelper?, shareListener: ShareListener?,
                     position: Int, repostContent: RepostActionDialog.RepostContent?): ActionDialogBase {
        val top = ArrayList<ActionData>()
        val bottom = ArrayList<ActionData>()
        ShareProvider.getInstance().addActions(ShareProvider.ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG, top, bottom,
                Article.buildShareParams(article))
        if (position == 3 || shareListener == null) {
            return RepostActionDialog(activity, true, actionParam, actionListener, listOf(toItems(top), toItems(bottom)),
                    article, position, repostContent, statHelper)
        }
        val source = if (actionParam == NavBarSections.SHARE_ICON || actionParam == NavBarSections.SHARE_BUTTON) "navigation_bar" else "buzz_card_more"
        return BuzzDetailActionDialog(activity, true, ActionParam(source, actionParam?.paraType ?: 0), actionListener,
                mutableListOf(toItems(top).toMutableList(), toItems(bottom).toMutableList()),
                statHelper ?: EventParamHelper(ShareHelper::class.java.name), object : ShareCallback, ShareListener by shareListener {},
                NetworkClient.getInstance(), ApiConfigProvider.get())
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
