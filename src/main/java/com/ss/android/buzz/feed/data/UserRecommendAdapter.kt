/*
 * Binds recommended user profiles into cards in a MultiType list. Each holder gets the shared
 * context, statistics helper and callback. Binding may recolour the card for dark mode, then fills
 * it from the profile and sends a card-show event. Recycling drops the holder's subscriptions.
 */
package com.ss.android.buzz.feed.data

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.event.Events
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.base.SSTextView
import me.drakeet.multitype.ItemViewBinder

/**
 * 用户推荐卡片
 */
class UserRecommendAdapter(
  private var context: Context,
  private var statisticRecorder: EventParamHelper,
  private var callback: RecmdUserCallback,
  private var darkMode: Boolean
) : ItemViewBinder<ProfileInfoModel, RecmdUserViewHolder>() {

  override fun onViewRecycled(holder: RecmdUserViewHolder) {
    // Releases the holder's subscriptions before it is reused for another profile.
    holder.unregisterSubscribe()
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecmdUserViewHolder {
    // attachToRoot is false because the list attaches the view itself.
    val rootView =
      inflater.inflate(R.layout.buzz_recmd_user_card_layout, parent, false)
    return RecmdUserViewHolder(rootView, context, statisticRecorder, callback)
  }

  override fun onBindViewHolder(holder: RecmdUserViewHolder, item: ProfileInfoModel) {
    // darkMode is fixed for the adapter, so every holder gets the same colours and no reset to
    // light colours is needed.
    if (darkMode) {
      holder.itemView.setBackgroundResource(R.drawable.buzz_user_recommend_card_dark_bg)
      holder.rootView.findViewById<SSTextView>(R.id.buzz_recmd_user_name)
        .setTextColor(context.resources.getColor(R.color.white))
      holder.rootView.findViewById<SSTextView>(R.id.buzz_recmd_user_desc)
        .setTextColor(Color.parseColor("#7FFFFFFF"))
    }
    holder.bind(item)
    // Sent on every bind, so a card that scrolls back into view is reported again.
    val event = Events.RecommendCardShow(statisticRecorder).apply {
      setCardType("user")
      setUserId(item.mediaId)
    }
    StatisticManager.sendEvent(event)
  }
}
