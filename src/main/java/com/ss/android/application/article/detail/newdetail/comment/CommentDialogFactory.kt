package com.ss.android.application.article.detail.newdetail.comment

import android.os.Bundle
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * Builds the reply input of a comment page. The comment the input writes on comes from its host
 * (the page, a CommentInfo or CommentInfoProvider); the page's event params go in its arguments.
 */
object CommentDialogFactory {
    /**
     * A new input for the page showing item. The item's ids are put in the params only when the
     * page's params lack them.
     */
    fun create(eventParams: EventParamHelper?, item: SpipeItem?): SimpleTextWriteCommentDialog {
        val dialog = SimpleTextWriteCommentDialog()
        val args = Bundle()
        eventParams?.toBundle(args)
        if (item != null && !args.containsKey("group_id")) {
            args.putLong("group_id", item.mGroupId)
            args.putLong("item_id", item.mItemId)
            args.putInt("aggr_type", item.mAggrType)
        }
        dialog.arguments = args
        return dialog
    }
}
