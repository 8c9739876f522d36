/*
 * Shows a feed card's footer with the partner's description, button text and author avatar, and
 * opens the partner profile when tapped. bind stores the cell, list context and article that the
 * click handler and sendClickEvent later read. So bind has to run before the first tap, because a
 * tap before bind would hit uninitialized lateinit fields.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.abemaTV.AbemaBrowserActivity
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.base.page.SSCircleImageView
import com.ss.android.uilib.base.SSTextView

class FeedAbemaBottomView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mArticle: Article
    private lateinit var mCellRef: CellRef
    private lateinit var mListCtx: FeedListContext

    private val titleView: SSTextView
    private val avatarView: SSCircleImageView
    private val channelView: SSTextView

    init {
        // Inflates into this view itself, so the three lookups below find children of this layout.
        inflate(context, R.layout.feed_abema_bottom_layout, this)

        titleView = findViewById(R.id.abema_feed_text)
        avatarView = findViewById(R.id.abema_avatar)
        channelView = findViewById(R.id.abema_channel_btn)

        setOnClickListener {
            // The cell is prepared before the profile opens, and the click event is sent only
            // after the launch call returns.
            AbemaBrowserActivity.prepare(mCellRef)
            AbemaBrowserActivity.openAbemaProfile(
                    context,
                    mListCtx.eventParamHelper,
                    mArticle.pgcPartner?.profileUrl ?: "",
                    mediaId = mArticle.mMediaId,
                    enterFrom = "abema_profile"
            )
            sendClickEvent()
        }
    }

    fun bind(ref: CellRef, listCtx: FeedListContext) {
        mCellRef = ref
        mListCtx = listCtx
        mArticle = ref.article
        // Without a partner, both text views keep whatever text they already had.
        if (mArticle.pgcPartner != null) {
            channelView.setText(mArticle.pgcPartner.enterBtnText)
            titleView.setText(mArticle.pgcPartner.description)
        }
        // The placeholder face shows until the author avatar loads.
        val opt = avatarView.setPlaceholder(R.drawable.pic_face)
        opt.loadImage(mArticle.mAuthorAvatar)
    }

    private fun sendClickEvent() {
        PageEvents.ChannelClickEvent().apply {
            this.mClickBy = "abema_tv_card"
            this.mPosition = "channel"
            this.mOwner = if (ProfileEntryLauncher.isCurrentUserOrUnset(mArticle.mMediaId)) "me" else "other"
            this.mToUserID = mArticle.mMediaId
            // Item id info goes into the shared helper before the item and user params are built
            // from that helper and merged into the event.
            EventParamUtils.putItemIdInfo(mListCtx.eventParamHelper, mArticle)
            combineMapV3(EventParamUtils.buildItemParams(mListCtx.eventParamHelper, null))
            combineMapV3(EventParamUtils.buildUserParams(mListCtx.eventParamHelper, null))
            StatisticManager.sendEvent(this)
        }
    }
}
