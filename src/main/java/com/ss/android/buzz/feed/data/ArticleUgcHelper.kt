/*
 * Deletes a user-generated item through UgcManager's delete helper, then posts an ItemClickRecord
 * carrying the same id on the default EventBus.
 */
package com.ss.android.buzz.feed.data

import android.content.Context
import com.ss.android.article.ugc.UgcManager
import com.ss.android.buzz.event2.ItemClickRecord
import org.greenrobot.eventbus.EventBus

object ArticleUgcHelper {

    fun postDeleteEvent(context: Context, id: Long) {
        val ugcManager = UgcManager.getInstance()
        ugcManager.deleteHelper.deleteItem(
            context, id,
            true
        )

        val itemClickRecord = ItemClickRecord(id.toString(), true)
        EventBus.getDefault().post(itemClickRecord)
    }
}
