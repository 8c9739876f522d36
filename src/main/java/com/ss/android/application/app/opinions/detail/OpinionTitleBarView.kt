/*
 * Title bar for the opinion detail page, with back, more, author avatar, name and a follow button.
 * Clicks go to the Callback or to toggleFollow. bindArticle must run first, because it stores the
 * article and derives the name and numeric id that the follow, unblock and event code read later.
 * A follow goes through toggleFollow, a login request, onFollowAction and FollowManager; the
 * button stays disabled with a spinner until updateFollowState writes the result back to the
 * article's mUserSubscription. showUserInfo and hideUserInfo slide the user block in and out and
 * share inAnimation, so only one slide runs at a time.
 */
package com.ss.android.application.app.opinions.detail

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.statistic.event.AppEvents.SubscribeEvent
import com.ss.android.framework.statistic.event.AppEvents.UnsubscribeEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.subscribe.FollowManager
import com.ss.android.application.community.blockuser.BlockUserCallback
import com.ss.android.application.subscribe.SubscribeApi
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.event.Events
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ProfileIcons
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.ViewUtils

class OpinionTitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val backButton: View
    private val moreButton: View
    private val avatarView: SSImageView
    private val nameView: SSTextView
    private val followButton: SSTextView
    val mUserInfo: LinearLayout
    private val followProgress: CircularProgressView

    /**
     * When true, the follow button unblocks the author instead of following; set through
     * setUnblockMode.
     */
    private var unblockMode: Boolean = false
    /**
     * True while a show or hide slide runs, and cleared in its end listener.
     */
    var inAnimation = false
    /**
     * Holds the display name (source name or author name), which is also passed as the user
     * argument when unblocking.
     */
    private var userId: String? = null
    /**
     * Numeric author id, or 0 when it cannot be derived; used to hide follow on the viewer's own
     * content and when unblocking.
     */
    private var subscribeId: Long = 0
    private var article: Article? = null

    private var eventParamHelper: EventParamHelper? = null
    var callback: Callback? = null
    var mBlockUserPresenter: BlockUserCallback? = null

    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            // Avatar and name share one action; taps on any other id are ignored.
            when (v?.id) {
                R.id.opinion_title_bar_back -> callback?.onBackClicked()
                R.id.opinion_title_bar_more -> callback?.onMoreClicked()
                R.id.opinion_title_bar_avatar, R.id.opinion_title_bar_name -> callback?.onUserClicked()
                R.id.opinion_title_bar_follow -> toggleFollow()
            }
        }
    }

    init {
        View.inflate(context, R.layout.opinion_detail_titlebar, this)
        backButton = findViewById(R.id.opinion_title_bar_back)
        moreButton = findViewById(R.id.opinion_title_bar_more)
        avatarView = findViewById(R.id.opinion_title_bar_avatar)
        nameView = findViewById(R.id.opinion_title_bar_name)
        followButton = findViewById(R.id.opinion_title_bar_follow)
        mUserInfo = findViewById(R.id.opinion_title_bar_user)
        followProgress = findViewById(R.id.opinion_title_bar_follow_progress)
        backButton.setOnClickListener(clickListener)
        moreButton.setOnClickListener(clickListener)
        avatarView.setOnClickListener(clickListener)
        nameView.setOnClickListener(clickListener)
        followButton.setOnClickListener(clickListener)
    }

    fun bindArticle(article: Article?) {
        if (article == null) return
        // When a subscribe item is present, it takes precedence over the author fields for the
        // name, the verification icon and the id.
        userId = if (article.mSubscribeItem != null) {
            article.mSubscribeItem.sourceName
        } else {
            article.mAuthorName
        }
        // Only the subscribe item supplies an icon URL; otherwise the avatar falls back to
        // mAuthorAvatar below.
        val avatarUrl: String? = article.mSubscribeItem?.iconUrl
        nameView.text = userId
        // The verification icon sits at the end of the name, 14dp square.
        val iconSize = ViewUtils.dpToPx(context, 14).toInt()
        nameView.setCompoundDrawables(
            null,
            null,
            ProfileIcons
                .createIcon(
                    resources,
                    (if (article.mSubscribeItem != null) {
                        UserTypeUtils.toAuthorVerifyInfo(article.mSubscribeItem.authInfos)
                    } else {
                        article.authorVerifyInfo
                    })?.auth_type,
                    iconSize,
                    iconSize
                ),
            null
        )
        // For example, an author id "123" gives 123, while a non-numeric or missing id gives 0;
        // anything the expression throws is logged and also gives 0.
        subscribeId =
            try {
                (if (article.mSubscribeItem != null) article.mSubscribeItem.sourceId else article.mAuthorId?.toLongOrNull()) ?: 0L
            } catch (e: Exception) {
                Crashlytics.logException(e)
                0L
            }
        // Hides follow on the viewer's own content; the > 0 check keeps a 0 subscribeId from
        // matching a 0 user id.
        if (AccountSession.getInstance().isLoggedIn() && AccountSession.getInstance().getUserId() > 0 && AccountSession.getInstance().getUserId() == subscribeId) {
            ViewUtils.setViewVisibility(followButton, View.GONE)
        }
        if (avatarUrl.isNullOrEmpty()) {
            avatarView.setPlaceholder(R.drawable.default_simple_image_holder_listpage).loadImage(article.mAuthorAvatar)
        } else {
            avatarView.setPlaceholder(R.drawable.default_simple_image_holder_listpage).loadUrl(avatarUrl)
        }
        // A stored value of 1 means followed; any other value shows the follow state.
        updateFollowButton(if (article.mUserSubscription == 1) true else false)
        // Stored last, so the follow code sees no article until the whole bind has run.
        this.article = article
    }

    fun setEventParamHelper(eventParamHelper: EventParamHelper) {
        this.eventParamHelper = eventParamHelper
    }

    fun toggleFollow() {
        // Both values read the state before the request: for example, mUserSubscription 1 gives
        // "unfollow" and an UnsubscribeEvent.
        val action = if (article?.mUserSubscription == 1) "unfollow" else "follow"
        val isFollowed = article != null && article?.mUserSubscription == 1
        // The event is sent before login is requested, so it is recorded even if login fails; the
        // follow itself runs only on a successful login result.
        sendSubscribeEvent(isFollowed)
        AccountSession.getInstance().requestLogin(context, action, eventParamHelper, object : AccountSession.LoginResultCallback {
            override fun onResult(result: Boolean) {
                if (result) {
                    onFollowAction()
                }
            }
        })
    }

    private fun reportFollowEvent(isFollow: Boolean) {
        eventParamHelper?.also {
            // Position "channel" and login_status true are fixed values, whatever the actual
            // screen.
            val params = mapOf<String, Any>(Pair("position", "channel"), Pair("login_status", true), Pair("follow_result", isFollow))
            val event = Events.RtFollowResult(it, true)
            event.combineMapV3(params)
            StatisticManager.onEvent(event)
        }
    }

    fun onFollowAction() {
        // Does nothing until an article has been bound.
        val articleVal = article ?: return
        // In unblock mode the button unblocks the author instead of following.
        if (unblockMode) {
            // Passes an empty name when none was bound.
            mBlockUserPresenter?.changeBlockState(false, userId ?: "", this.subscribeId)
            return
        }
        // Disables the button, so another tap cannot start a second request while this one runs.
        beginFollowRequest()
        // Unfollows when mUserSubscription is 1, otherwise follows.
        FollowManager.getInstance().changeFollowState(articleVal.mUserSubscription != 1, articleVal.mSubscribeItem, object : SubscribeApi.SubscribeCallback {
            override fun onResult(isSuccess: Boolean, id: Long, isFollowed: Boolean) {
                // Uses the follow state reported in the result rather than the requested one.
                updateFollowState(isFollowed)
            }

            override fun onDone() {
                // Rebuilds the button from the article's stored value, which updateFollowState
                // changes when onResult runs, and re-enables the button.
                updateFollowState(articleVal.mUserSubscription == 1)
            }
        })
    }

    /**
     * Changes appearance only; the article's stored state is not touched.
     */
    fun updateFollowButton(isFollow: Boolean) {
        followButton.setText(if (isFollow) R.string.subscribe_following else R.string.subscribe_follow)
        followButton.setTextColor(if (isFollow) ContextCompat.getColor(context, R.color.C3_test) else ContextCompat.getColor(context, R.color.C7_test))
        followProgress.setColor(ContextCompat.getColor(context, if (isFollow) R.color.follow_btn_unselected_pressed else R.color.white))
        followButton.setSelected(isFollow)
    }

    /**
     * The selected state marks blocked here; the spinner is hidden, but the button's enabled state
     * is left as it was.
     */
    fun setUnblockMode(isBlock: Boolean) {
        unblockMode = isBlock
        followButton.setText(if (isBlock) R.string.unblock_user_title else R.string.subscribe_follow)
        followButton.setTextColor(ContextCompat.getColor(context, R.color.C7_test))
        followProgress.setColor(ContextCompat.getColor(context, R.color.follow_btn_unselected_pressed))
        followButton.isSelected = isBlock
        followProgress.visibility = View.GONE
    }

    /**
     * Lets outside code show the in-progress state; the button stays disabled until
     * updateFollowState runs.
     */
    fun showFollowLoading() {
        beginFollowRequest()
    }

    private fun beginFollowRequest() {
        followButton.isEnabled = false
        // Clears the text so the spinner shows alone over the button.
        followButton.setText("")
        followProgress.visibility = View.VISIBLE
    }

    /**
     * Finishes a request: re-enables the button, hides the spinner, writes 1 or 0 back to the
     * article and reports the result.
     */
    private fun updateFollowState(isFollow: Boolean) {
        followButton.isEnabled = true
        followProgress.visibility = View.GONE
        updateFollowButton(isFollow)
        article?.mUserSubscription = if (isFollow) 1 else 0
        reportFollowEvent(isFollow)
    }

    private fun sendSubscribeEvent(isSubed: Boolean) {
        EventParamUtils.putItemIdInfo(eventParamHelper, article)
        val event: SubscribeEvent = if (isSubed) UnsubscribeEvent() else SubscribeEvent()
        // A missing subscribe item yields the string "null" here.
        event.mSubscribeSourceId = article?.mSubscribeItem?.sourceId.toString()
        // Falls back to "detail_top" when the helper or its position value is missing.
        event.mPosition = eventParamHelper?.getString("position") ?: "detail_top"
        event.mSource = "detail_page_top_bar"
        StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper))
    }

    fun showUserInfo() {
        // The slide distance is the title bar height: the block starts one bar height below its
        // place and moves to 0 over 200ms.
        val height = resources.getDimensionPixelOffset(R.dimen.opinion_detail_titlebar_height).toFloat()
        // Skipped when the block is already shown or a slide is running, so repeated calls do not
        // restart it.
        if (height > 0 && mUserInfo.visibility == View.GONE && !inAnimation) {
            inAnimation = true
            mUserInfo.translationY = height
            mUserInfo.visibility = View.VISIBLE
            mUserInfo.animate()
                .setDuration(200)
                .translationY(0F)
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        inAnimation = false
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animator: Animator) {}
                })
                .start()
        }
    }

    fun hideUserInfo() {
        val height = resources.getDimensionPixelOffset(R.dimen.opinion_detail_titlebar_height).toFloat()
        // Unlike showUserInfo, this does not check for a zero height.
        if (mUserInfo.visibility == View.VISIBLE && !inAnimation) {
            inAnimation = true
            mUserInfo.animate()
                .setDuration(200)
                .translationY(height)
                .setInterpolator(AccelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        inAnimation = false
                        // Resets the translation after hiding; showUserInfo sets its own start
                        // offset when it next runs.
                        mUserInfo.translationY = 0F
                        mUserInfo.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animator: Animator) {}
                })
                .start()
        }
    }

    /**
     * Implemented by the host to handle back, more and user taps.
     */
    interface Callback {
        fun onBackClicked()
        fun onMoreClicked()
        fun onUserClicked()
    }
}
