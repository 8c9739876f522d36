/*
 * Handles a tap on a feed item's pop icon. For the user's own posts, or on the detail page, it
 * shows a withdraw dialog for the bound item. Otherwise it asks the holder's host for the more
 * menu, with an action chosen by holder type; bind must come first.
 */
package com.ss.android.application.app.opinions.presenter

import android.app.Activity
import android.view.View
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.myposts.view.ArticleWithdrawDialog
import com.ss.android.framework.statistic.event.PageEvents

class PopIconClickHandler {
    private var viewHolder: ArticleFeedHolder? = null
    private var position: Int = 0
    fun bind(viewHolder: ArticleFeedHolder, position: Int) {
        this.viewHolder = viewHolder
        this.position = position
    }

    fun handlePopIconClick(popIcon: View, isInDetail: Boolean) {
        if (viewHolder?.isMyPosts == true || isInDetail) {
            var pp: View? = popIcon
            // Climbs from the icon through its parent views to the first one whose context is an
            // Activity; if none has one, no dialog shows.
            while (pp != null) {
                if (pp.context is Activity) {
                    // Show withdraw dialog here
                    val activity = pp.context as Activity
                    val dialog = ArticleWithdrawDialog(activity)
                    dialog.show(viewHolder?.item)
                    break
                }
                pp = pp.parent as? View
            }
        } else {
            // Holder types 8, 2 and 9 get their own pop action; any other type uses DEFAULT.
            var action = when (viewHolder?.type) {
                8 -> PageEvents.ActionParams.POP_TYPE_8
                2 -> PageEvents.ActionParams.POP_TYPE_2
                9 -> PageEvents.ActionParams.POP_TYPE_9
                else -> PageEvents.ActionParams.DEFAULT
            }
            viewHolder?.host?.onMoreClick(viewHolder?.item, popIcon, action)
        }
    }
}
