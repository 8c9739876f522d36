/*
 * Sends tracking events for the publish entries and starts the publishing flow for the chosen
 * type. Each event and launch is tagged with the sub-page the click came from.
 */
package com.ss.android.application.community.publish

import android.app.Activity
import android.os.Bundle
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.event.EventSender
import com.ss.android.buzz.event.Events
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.page.AbsActivity

/**
 * Simple implementation of [PublishEntries.OnUgcEntryClickListener]
 * @property eventHelper Event param for event tracking.
 * @property clickBy Indicates where (sub-page) this click comes from.
 * @property topics default topics
 * */
open class PublishEntryClickListener(
    private val eventHelper: EventParamHelper,
    private val clickBy: String,
    private vararg val topics: BuzzTopic
) : PublishEntries.OnUgcEntryClickListener {
    override fun onEntriesShown(activity: Activity) {
        // This writes into the shared helper, so later events built from the same helper also
        // carry this key.
        eventHelper.putString("ugc_enter_click_by", clickBy)
        EventSender.send(Events.PublishClick(eventHelper), activity)
    }

    override fun onUgcEntryClick(activity: AbsActivity, ugcType: UgcType, hasAlbum: Boolean) {
        EventSender.send(
            Events.UgcEntranceClick(
                clickBy,
                ugcType.publishType,
                eventHelper
            ), activity
        )
        // openTypeSelectPage is true only when the topics array is empty; the topics are passed
        // through in either case.
        UgcManager.getInstance().getUgcLauncher().launchPublish(
            activity,
            activity,
            ugcType,
            clickBy,
            Bundle(),
            openTypeSelectPage = (topics.isEmpty()),
            topics = topics
        )
    }

    /**
     * Does nothing after the overlay is removed; the class is open, so subclasses may override
     * this.
     */
    override fun onEntriesHidden(activity: Activity) {
    }
}
