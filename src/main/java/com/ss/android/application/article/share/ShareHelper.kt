package com.ss.android.application.article.share

import android.app.Activity
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.base.ShareProvider
import com.ss.android.article.whatshot.R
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

    /** What each action id the sheets offer shows: a label saying what it does and a plain icon (its shape). */
    private val looks = mapOf(
            0 to (R.string.share_sheet_label_facebook to R.drawable.buzz_detail_action_fb_bg),
            1 to (R.string.share_sheet_label_twitter to R.drawable.buzz_detail_action_apk_bg),
            2 to (R.string.share_sheet_label_messenger to R.drawable.share_sheet_icon_messenger),
            3 to (R.string.share_sheet_label_whatsapp to R.drawable.buzz_detail_action_whatsapp_bg),
            5 to (R.string.share_sheet_label_sms to R.drawable.buzz_detail_action_message_bg),
            7 to (R.string.share_sheet_label_more to R.drawable.share_sheet_icon_more),
            27 to (R.string.share_sheet_label_facebook_story to R.drawable.share_sheet_icon_facebook_story),
            29 to (R.string.share_sheet_label_xender to R.drawable.share_sheet_icon_xender),
            30 to (R.string.share_sheet_label_whatsapp_status to R.drawable.share_sheet_icon_whatsapp_status),
            // 31 sends the app's own APK to WhatsApp
            31 to (R.string.share_sheet_label_whatsapp_apk to R.drawable.share_sheet_icon_whatsapp_apk),
            // 9 (channel "repost") toggles the article's saved state
            9 to (R.string.share_sheet_label_save to R.drawable.share_sheet_icon_save),
            13 to (R.string.share_sheet_label_copy_link to R.drawable.share_sheet_icon_copy_link),
            10 to (R.string.share_sheet_label_not_interested to R.drawable.share_sheet_icon_not_interested),
            11 to (R.string.share_sheet_label_report to R.drawable.share_sheet_icon_report),
            19 to (R.string.share_sheet_label_delete to R.drawable.share_sheet_icon_delete),
            32 to (R.string.share_sheet_label_feedback to R.drawable.share_sheet_icon_feedback))

    private fun toItems(actions: List<ActionData>): List<ActionItem> = actions.map { data ->
        ActionItem().apply {
            setActionData(data)
            iconRes = data.iconRes
            backgroundRes = looks[data.actionId]?.second ?: data.backgroundRes
            titleRes = looks[data.actionId]?.first ?: 0
            title = data.channelName
        }
    }
}
