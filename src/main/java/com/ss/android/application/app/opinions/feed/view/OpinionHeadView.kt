/*
 * A header view for an opinion item. It shows the author's name, avatar and publish time, a follow
 * button and a channel-only pop icon, all filled from an Article by bindData. A follow tap first
 * asks AccountSession for a login, then either unblocks the author or calls
 * FollowManager.updateSubscription. The callback writes the new flag back into the Article,
 * redraws the button and sends result statistics. While attached to a window the view also listens
 * to FollowManager, so follow changes made elsewhere for the same source update the button.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.statistic.event.AppEvents
import com.ss.android.application.app.nativeprofile.ProfileStateHelper
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.app.opinions.presenter.PopIconClickHandler
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.subscribe.FollowManager
import com.ss.android.application.community.blockuser.BlockUserCallback
import com.ss.android.application.subscribe.BaseSubscribeManager
import com.ss.android.application.subscribe.SubscribeApi
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.event.Events
import com.ss.android.buzz.findActivity
import com.ss.android.buzz.findActivityFromView
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TimeFormatter

class OpinionHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, BaseSubscribeManager.SubscribeListener {

    /**
     * Children are looked up lazily on first use, so these must not be read before init has
     * inflated the layout.
     */
    private val sourceNameView: TextView by lazy { findViewById<TextView>(R.id.opinion_source_name) }
    private val sourceAvatarView: SSImageView by lazy { findViewById<SSImageView>(R.id.opinion_source_avatar) }
    private val timeView: TextView by lazy { findViewById<TextView>(R.id.opinion_time) }
    private val followBtnView: TextView by lazy { findViewById<TextView>(R.id.opinion_follow_btn) }
    private val followLoadingView: CircularProgressView by lazy { findViewById<CircularProgressView>(R.id.opinion_loading_progress_view) }

    private val popIconView: SSImageView by lazy { findViewById<SSImageView>(R.id.opinion_pop_icon) }
    /**
     * Set from outside; only used while setBlockedMode has put the button into unblock mode.
     */
    var mBlockUserPresenter: BlockUserCallback? = null
    // 封禁状态
    private var isBlocked: Boolean = false

    private var authorName: String? = null
    private var article: Article? = null
    private var isChannelFeed = false
    private var eventParamHelper: EventParamHelper? = null
    private val feedPresenter = PopIconClickHandler()
    /**
     * Stays -1 until bindData resolves an author id; -1 also stands for an id that could not be
     * parsed.
     */
    private var subscribeUserId: Long = -1;

    /**
     * Inflation has to run here so the lazy findViewById lookups above find their children.
     */
    init {
        inflateView()
    }

    private fun inflateView() {
        View.inflate(context, R.layout.opinion_header_view, this)
    }

    /**
     * A null article returns after storing isChannelFeed, leaving the previous article and views
     * in place. Passing follow=true hides the follow button outright.
     */
    fun bindData(article: Article?, isChannelFeed: Boolean, follow: Boolean = false) {
        this.isChannelFeed = isChannelFeed
        if (article == null) {
            return
        }
        this.article = article
        timeView.text = TimeFormatter.formatTime(context, article.mPublishTime)
        var authorIcon: String? = null
        // The subscribe item wins for both name and icon; without it only the article's author
        // name is used and the icon stays null.
        authorName = if (null != article.mSubscribeItem) {
            authorIcon = article.mSubscribeItem.iconUrl
            article.mSubscribeItem.sourceName
        } else {
            article.mAuthorName
        }
        OpinionDetailPresenter.bindSourceName(sourceNameView, article)


        val avatarPlaceHolder = VectorDrawableCompat.create(resources, R.drawable.vector_pic_face, null)
        // A null or empty subscribe icon falls back to the article's own avatar image.
        if (authorIcon.isNullOrEmpty()) {
            sourceAvatarView.setPlaceholderDrawable(avatarPlaceHolder).loadImage(article.mAuthorAvatar)
        } else {
            sourceAvatarView.setPlaceholderDrawable(avatarPlaceHolder).loadUrl(authorIcon)
        }
        // The id comes from the subscribe item's sourceId, else from parsing mAuthorId.
        // toLongOrNull turns a non-numeric string into -1, so the catch only logs other failures.
        var authorId: Long = -1
        try {
            if (null != article.mSubscribeItem) {
                authorId = article.mSubscribeItem.sourceId

            } else {
                authorId = article.mAuthorId?.toLongOrNull() ?: -1
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
        this.subscribeUserId = authorId
        if (follow) {
            ViewUtils.setVisibility(followBtnView, View.GONE)
        } else {
            val isSubscribed = article?.mUserSubscription == 1
            // The button is hidden when the author is the logged-in user.
            if (this.subscribeUserId == AccountSession.getInstance().userId) {
                ViewUtils.setVisibility(followBtnView, View.GONE)
            } else if (isChannelFeed && isSubscribed) {
                ViewUtils.setVisibility(followBtnView, View.GONE)
            } else {
                updateFollowButton(isSubscribed)
                // The click listener is attached only in the branch where the button is shown.
                followBtnView.setOnClickListener(this)
                ViewUtils.setVisibility(followBtnView, View.VISIBLE)
            }
        }

        sourceAvatarView.setOnClickListener(this)
        // The pop icon appears only in the channel feed; its click listener is set in
        // bindViewHolder.
        ViewUtils.updateVisibility(popIconView, if (isChannelFeed) View.VISIBLE else View.GONE)
    }

    /**
     * isSelected mirrors the subscription, and toggleFollow reads it to pick follow or unfollow.
     * The spinner colour is switched together with the label colour.
     */
    fun updateFollowButton(isSubscribed: Boolean) {
        followBtnView.setText(if (isSubscribed) R.string.subscribe_following else R.string.subscribe_follow)
        followBtnView.setTextColor(ContextCompat.getColor(context, if (isSubscribed) R.color.C3_test else R.color.C7_test))
        followLoadingView.setColor(
            ContextCompat.getColor(context, if (isSubscribed) R.color.follow_btn_unselected_pressed else R.color.white))
        followBtnView.isSelected = isSubscribed
    }

    /**
     * Must be called for pop icon taps to reach the handler with this holder and position.
     */
    fun bindViewHolder(viewHolder: ArticleFeedHolder, position: Int) {
        feedPresenter.bind(viewHolder, position)
        popIconView.setOnClickListener(this)
    }

    private fun handleFollowClick() {
        article?.let {
            // In blocked mode the button acts as an unblock action and no follow request is made.
            if (isBlocked) {
                mBlockUserPresenter?.changeBlockState(false, authorName ?: "", subscribeUserId)
                return
            }
            onFollowStart()

            // A flag of 0 sends a follow and any other value an unfollow. For example,
            // mUserSubscription 1 gives follow=false.
            val follow = (it.mUserSubscription == 0)
            FollowManager.getInstance().updateSubscription(follow, it.mSubscribeItem, ArticleSubscribeCallback(it, this))
        }
    }


// 辅助类 - 订阅回调
    private class ArticleSubscribeCallback(
        private val article: Article,
        private val view: OpinionHeadView
    ) : SubscribeApi.SubscribeCallback {
        /**
         * Passes the reported subscribed state and success straight to the finish lambda.
         */
        override fun onResult(isSuccess: Boolean, sourceId: Long, isSubscribed: Boolean) {
            view.followFinishCallback(isSubscribed, isSuccess)
        }

        override fun onDone() {
            // Finishes using the article's current flag and reports failure. A flag of 0 therefore
            // leads to a "fail" result event, while a flag of 1 sends none.
            view.followFinishCallback(article.mUserSubscription == 1, false)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.opinion_follow_btn -> {
                toggleFollow()
            }
            R.id.opinion_pop_icon -> {
                val user = AccountSession.getInstance()
                // A session user id of 0 never counts as the author.
                val isMe = user.userId == subscribeUserId && user.userId != 0L
                feedPresenter.handlePopIconClick(view, isMe)
            }
            R.id.opinion_source_avatar -> {
                // When the host activity's profile tab is already selected, avatar taps do
                // nothing.
                if (ProfileStateHelper.isProfileTabSelected(context?.let { getContext().findActivity() }))
                    return
                val position = if (isChannelFeed) "channel" else "detail"
                val cardId = if (isChannelFeed) "opinion_feed_avatar" else "opinion_detail_avatar"


                // A sourceId of 0 or less falls back to parsing mAuthorId. For example, a missing
                // subscribe item and mAuthorId "123" give 123, while a parse failure is reported
                // and leaves -1.
                var authorId: Long = article?.mSubscribeItem?.sourceId ?: -1L
                if (authorId <= 0L) {
                    val mAuthorId = article?.mAuthorId
                    if (mAuthorId != null && !mAuthorId.isBlank()) {
                        try {
                            authorId = mAuthorId.toLong()
                        } catch (e: Exception) {
                            ErrorReporter.reportException(e)
                            authorId = -1
                        }
                    }
                }
                val authorUrl = article?.mSubscribeItem?.iconUrl ?: article?.mAuthorAvatar?.mImageInfoUrl
                val authorName = article?.mSubscribeItem?.sourceName ?: article?.mAuthorName

                // A new helper wrapping this view's helper, keyed by the class name, carries the
                // item ids for the profile event.
                val eventParamHelper =
                    com.ss.android.framework.statistic.article.EventParamHelper(this.eventParamHelper, this::class.java.simpleName);
                EventParamUtils.putItemIdInfo(eventParamHelper, article)
                // Without a positive id, a url and a name, the tap is silently ignored.
                if (authorId > 0 && authorUrl != null && authorName != null)
                    ProfileEntryLauncher.getInstance().openProfileByMedia(
                        context, authorId, authorUrl,
                        authorName,
                        cardId, position,
                        eventParamHelper);

            }
        }
    }

    private fun toggleFollow() {
        // The action label and the click event are both chosen from the button's selected state
        // before login.
        val action = if (followBtnView.isSelected) "unfollow" else "follow"
        trackFollowClick(followBtnView.isSelected)
        AccountSession.getInstance().requestLogin(followBtnView.findActivityFromView(), action, eventParamHelper, object : AccountSession.LoginResultCallback {
            override fun onResult(success: Boolean) {
                // The follow request only runs after a successful login; a failed login leaves the
                // button unchanged.
                if (success) {
                    handleFollowClick()
                }
            }
        })
    }

    /**
     * Wraps the caller's helper under this class name. Until this is called, result events are
     * skipped and click events carry no helper.
     */
    fun setEventParamHelper(eventParamHelper: EventParamHelper) {
        this.eventParamHelper =
            EventParamHelper(eventParamHelper, OpinionHeadView::class.java.simpleName)
    }

    private fun trackFollowClick(isFollowed: Boolean) {
        EventParamUtils.putItemIdInfo(eventParamHelper, article)
        val followEvent: AppEvents.SubscribeEvent =
            if (!isFollowed) AppEvents.FollowClickEvent() else AppEvents.UnfollowClickEvent()
        followEvent.mSubscribeSourceId = article?.mSubscribeItem?.sourceId.toString()
        followEvent.mPosition = if (isChannelFeed) "channel" else "detail"
        // follow_source defaults to an empty string when the helper lacks it.
        followEvent.mSource = eventParamHelper?.getString("follow_source", "")
        StatisticManager.sendEvent(
            BaseApplication.getInstance(),
            followEvent.toV3(eventParamHelper) as StatisticEvent?
        )
    }

    /**
     * Only two cases send an event: a success that ended subscribed (a completed follow) and a
     * failure that ended unsubscribed. Example: a successful unfollow (false, true) returns at the
     * second check.
     */
    private fun trackFollowResult(isFollowed: Boolean, isSuccess: Boolean) {
        if (!isSuccess && isFollowed)
            return
        if (isSuccess && !isFollowed)
            return
        val helper = eventParamHelper
        if (helper != null) {
            val map = HashMap<String, Any>()
            map.put("position", if (isChannelFeed) "channel" else "detail")
            // Hard-coded true, since this path is only reached after toggleFollow's login
            // succeeded.
            map.put("login_status", true)
            map.put("follow_result", if (isSuccess) "success" else "fail")
            map.put("result", if (isSuccess) "success" else "fail");
            val event = Events.RtFollowResult(helper, true)
            event.combineMapV3(map)
            StatisticManager.sendEvent(event);
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal on detach, so subscription changes only arrive while the view is
        // on screen.
        FollowManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FollowManager.getInstance().removeListener(this)
    }

    override fun onSubscribeChanged(subscribeId: Long, isSubscribed: Boolean) {
        // Matching uses only the subscribe item's sourceId, so articles without one never react.
        // Updating mUserSubscription keeps the next follow tap choosing the opposite action.
        if (article != null && article?.mSubscribeItem != null && article?.mSubscribeItem!!.sourceId == subscribeId) {
            updateFollowButton(isSubscribed)
            article?.let {
                it.mUserSubscription = if (isSubscribed) 1 else 0
            }
        }
    }

    /**
     * Switches the button to unblock or back to the follow label and hides the spinner. isSelected
     * is set to isBlock, so a tap in blocked mode is tracked as an unfollow click.
     */
    fun setBlockedMode(isBlock: Boolean) {
        isBlocked = isBlock
        followBtnView.setText(if (isBlock) R.string.unblock_user_title else R.string.subscribe_follow)
        followBtnView.setTextColor(ContextCompat.getColor(context, R.color.C7_test))
        followLoadingView.setColor(ContextCompat.getColor(context, R.color.follow_btn_unselected_pressed))
        followBtnView.isSelected = isBlock

        followLoadingView.visibility = View.GONE
    }


    /**
     * Runs at the end of every request: it stores the flag, hides the spinner, re-enables the
     * button, redraws it and tracks the result.
     */
    private val followFinishCallback: (isSubscribed: Boolean, isSuccess: Boolean) -> Unit = { isSubscribed, isSuccess ->
        article?.mUserSubscription = if (isSubscribed) 1 else 0
        ViewUtils.updateVisibility(followLoadingView, View.GONE)
        followBtnView.isEnabled = true
        updateFollowButton(isSubscribed)
        trackFollowResult(isSubscribed, isSuccess)
    }

    /**
     * Disables the button so it takes no taps while a request is in flight, and clears its text so
     * only the spinner shows.
     */
    private val followStartCallback: () -> Unit = {
        ViewUtils.updateVisibility(followLoadingView, View.VISIBLE)
        followBtnView.isEnabled = false
        followBtnView.text = ""
    }

    /**
     * Public entry to the loading state; handleFollowClick calls it before each follow request.
     */
    fun onFollowStart() {
        followStartCallback()
    }

}
