/*
 * Binds a large video card in the feed: a cover image sized from the screen, a source row with
 * author avatar, name and follow button, and a bottom action bar. The init block wires listeners
 * that do not depend on the item. onBindData fills the source row and chooses between the action
 * bar and the pgc status views. onPostBind finds the large-image container, sizes the cover and
 * binds video state. The holder is also the follow button's click listener, and updateSourceFollow
 * and onResume switch that row between the name and the follow button.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.feed.holder.feed.venus.listener.VenusArticleListener
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils
import com.ss.android.application.article.feed.view.FeedLargeImagelayoutVenusOptView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.locale.LocaleManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.utils.ImageUtils
import com.ss.android.uilib.utils.ViewUtils

open class ArticleVideoLargeViewHolder(parent: ViewGroup, listAdapter: com.ss.android.application.article.feed.ArticleListAdapter,
                                  context: Context, host: com.ss.android.application.article.feed.context.FeedListContext, position: Int,
                                  listener: VenusArticleListener? = null) : com.ss.android.application.article.feed.ArticleFeedHolder(parent, listAdapter, context, host, position), android.view.View.OnClickListener {

    /**
     * The source-row views stay null until bindSourceViews finds them on the first bind, and are
     * then kept for the holder's life.
     */
    private var sourceLayout: android.view.View? = null
    private var avatarInfoLayout: android.view.View? = null
    private var sourceIcon: com.ss.android.uilib.base.page.SSCircleImageView? = null
    private var sourceName: android.widget.TextView? = null
    private var shiningView: com.ss.android.uilib.base.ShiningView? = null
    private var sourceFollow: android.widget.TextView? = null
    private var videoBottomContainer: android.view.View? = null
    private var actionMoreItem: android.view.View? = null
    private var actionInfoLayout: com.ss.android.application.article.feed.view.FeedActionInfoLayoutView? = null

    override fun getLayoutId(): Int {
        return R.layout.feed_item_video_large_venus_opt
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.opt_feed_item_article_right_image_new_venus
    }

    init {
        venusHelper = listener
        bindViews()
    }

    /**
     * Runs once from init. Per-item state is set later in onBindData and onPostBind, so only
     * item-independent listeners belong here.
     */
    private fun bindViews() {
        actionMoreItem = cellViews?.root?.findViewById(R.id.cell_info_more_item)
        actionInfoLayout = cellViews?.root?.findViewById(R.id.cell_info_stub)
        actionMoreItem?.setOnClickListener(actionBarClickListener)

        cellViews?.titleView?.setTextColor(0xffffffff.toInt())

        videoBottomContainer = cellViews?.root?.findViewById(R.id.video_bottom_container)
        // Taps on the bottom container go to doubleClickDetector through a 500 ms throttle.
        videoBottomContainer?.setOnClickListener(object : ThrottledClickListener(500L) {
            override fun onThrottledClick(v: android.view.View) {
                doubleClickDetector?.onClick(v)
            }
        })
    }

    override fun onBindData() {
        actionInfoLayout = cellViews?.root?.findViewById(R.id.cell_info_stub)

        // Must run before the branches below, which use sourceLayout, sourceIcon, sourceName and
        // shiningView.
        bindSourceViews()

        ViewUtils.setVisibility(cellViews?.coverView, android.view.View.GONE)

        // For the user's own posts, the pgc status views replace the action bar and the author row
        // is not touched. Otherwise the action bar is bound to this holder and item, and the
        // avatar, verify shine, name and titles are filled.
        if (isMyPosts) {
            bindPgcStatus()
            ViewUtils.setVisibility(pgcViews?.layout, android.view.View.VISIBLE)
            ViewUtils.setVisibility(actionInfoLayout, android.view.View.GONE)
            inflatePgcStatus()
        } else {
            ViewUtils.setVisibility(pgcViews?.layout, android.view.View.GONE)
            ViewUtils.setVisibility(actionInfoLayout, android.view.View.VISIBLE)
            actionInfoLayout?.applyBottomActionType("video_action", this)
            actionInfoLayout?.bind(this, item, host)

            ViewUtils.setVisibility(sourceLayout, android.view.View.VISIBLE)
            ViewUtils.setVisibility(avatarInfoLayout, android.view.View.VISIBLE)
            sourceIcon?.setPlaceholder(R.drawable.vector_pic_face)
            sourceIcon?.loadImage(article?.mAuthorAvatar)
            ImageUtils.showShining(shiningView, article?.authorVerifyInfo)
            bindAuthorName(sourceName)
            FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
            FeedHolderUtils.bindSourceText(this, cellViews?.titleView, item)
            bindSourceIconClick()

            actionMoreItem?.setOnClickListener(actionBarClickListener)
        }
    }

    /**
     * 放大图
     */
    override fun onPostBind() {
        // The container must be found first, because the steps below read videoContainer,
        // actionContainer and coverView from imageViews.
        inflateLargeImage()

        imageViews?.videoContainer?.visibility = android.view.View.VISIBLE
        imageViews?.videoContainer?.isClickable = false
        // A freshly generated id is set on actionContainer and stored as videoContainer's tag,
        // which pairs the two views.
        val btnId = ViewUtils.newId()
        imageViews?.videoContainer?.tag = btnId
        imageViews?.actionContainer?.id = btnId
        // Portrait gives the screen width and any other orientation gives the screen height. For
        // example, a 1080×2340 portrait screen gives 1080. calcScaledImageHeight turns this value
        // and spacingRight into the cover height.
        val feedWidth = isWidthChanged
        val feedHeight = CardTypeResolver.calcScaledImageHeight(article, feedWidth, spacingRight)
        isSelected = true

        // bindVideoState is skipped when inflateLargeImage found no container.
        if (imageViews?.videoContainer != null) {
            imageViews?.bindVideoState(item, doubleClickDetector)
        }

        // The cover is the click target only when the venus opt check passes and the cover click mode is 2.
        // Otherwise its listener is cleared so a reused holder does not keep the earlier handler.
        val isVenusOpt = FeedHolderUtils.isVenusOptEnabled(article, item) && AppCore.getInstance().coverClickMode == 2
        if (isVenusOpt) {
            imageViews?.coverView?.setOnClickListener(doubleClickDetector)
            imageViews?.coverView?.isClickable = true
            doubleClickDetector?.clickTarget = imageViews?.coverView
        } else {
            imageViews?.coverView?.setOnClickListener(null)
            imageViews?.coverView?.isClickable = false
        }

        ViewUtils.setLayoutSize(imageViews?.coverView, -3, feedHeight)
        val img = article.mLargeImage
        // The old drawable is cleared and the image info is tagged on the cover before
        // bindCoverImage, so a recycled holder starts with no earlier image.
        imageViews?.coverView?.setImageDrawable(null)
        imageViews?.coverView?.setTag(R.id.tag_image_info, img)
        bindCoverImage(feedWidth, feedHeight)
    }

    /**
     * Despite its name and Int type, this returns a screen dimension in pixels, not a flag.
     */
    private val isWidthChanged: Int
        get() = if (context.resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            com.ss.android.uilib.utils.ViewUtils.getScreenHeight(context)
        } else {
            com.ss.android.uilib.utils.ViewUtils.getScreenWidth(context)
        }

    /**
     * Resume puts the source row back to the name shown and the follow button hidden, undoing the
     * switch made by updateSourceFollow.
     */
    override fun onResume() {
        super.onResume()

        ViewUtils.setVisibility(sourceName, android.view.View.VISIBLE)
        ViewUtils.setVisibility(sourceFollow, android.view.View.GONE)
        actionInfoLayout?.checkShareExposure()
    }

    private fun bindSourceIconClick() {
        // The source row is made visible only for items with subType 0. A false argument leaves it
        // as it was.
        setSourceVisible(item != null && item?.subType == 0)

        if (sourceIcon != null) {
            sourceIcon?.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    // avatarClickJumpType 0 opens the article detail. Any other value opens the
                    // author's profile by media id, passing the avatar URL, or null when there is
                    // no avatar.
                    if (DisplaySettings.getInstance().avatarClickJumpType == 0) {
                        host.openDetail(item, v, null)
                    } else {
                        val eventParamHelper = EventParamHelper(host.eventParamHelper, ArticleVideoLargeViewHolder::class.java.name)
                        val imageUrl = if (article.mAuthorAvatar != null) article.mAuthorAvatar.mImageInfoUrl else null
                        ProfileEntryLauncher.getInstance().openProfileByMedia(context, article.mMediaId, imageUrl, article.mAuthorName, "cell_bottom", "channel", eventParamHelper)
                    }
                }
            })
        }
    }

    /**
     * Shows the follow button in place of the source name, or the share exposure.
     */
    override fun updateSourceFollow(initClickListener: Boolean) {
        // Returns early unless the action bar, item and source layout all exist. With
        // showFollowingAtPlay on, an author already subscribed to (mUserSubscription 1) leaves the
        // row unchanged. Otherwise the name is swapped for the follow button, whose clicks go to
        // onClick. With the setting off, share exposure gets the source layout width, or 0 when
        // that layout is missing.
        if (actionInfoLayout == null || item == null || sourceLayout == null) {
            return
        }

        if (DisplaySettings.getInstance()?.showFollowingAtPlay?.value == true) {
            if (item?.article?.mUserSubscription == 1) {
                return
            }
            ViewUtils.setVisibility(sourceName, android.view.View.GONE)
            ViewUtils.setVisibility(sourceFollow, android.view.View.VISIBLE)
            updateFollowButton()
            sourceFollow?.setOnClickListener(this@ArticleVideoLargeViewHolder)
        } else {
            actionInfoLayout?.showShareExposure(sourceLayout?.width ?: 0)
        }
    }

    override fun setSourceVisible(visible: Boolean) {
        // Only ever makes views visible. Hiding is left to other code paths.
        if (sourceLayout != null || sourceIcon != null) {
            if (visible) {
                ViewUtils.setVisibility(sourceLayout, android.view.View.VISIBLE)
                ViewUtils.setVisibility(avatarInfoLayout, android.view.View.VISIBLE)
            }
        }
    }

    override fun inflateLargeImage() {
        // Keeps a container found earlier and otherwise looks up the stub. bindViewsTo runs only
        // when the view is a FeedLargeImagelayoutVenusOptView, so other view types leave
        // imageViews unfilled.
        imageViews?.videoContainer = imageViews?.videoContainer
                ?: cellViews?.root?.findViewById<ViewGroup>(R.id.large_image_layout_stub_venus_opt)
        ViewUtils.setVisibility(imageViews?.videoContainer, android.view.View.VISIBLE)
        (imageViews?.videoContainer as? FeedLargeImagelayoutVenusOptView)?.bindViewsTo(imageViews)
    }

    override fun onClick(v: android.view.View) {
        // follow button click
        host.handleSubscribeClick(item.article, null)
        // The label is refreshed right after the host handles the subscribe click, using whatever
        // mUserSubscription holds at that moment.
        updateFollowButton()
    }

    private fun updateFollowButton() {
        // Only the value 1 counts as following, and any other value shows the follow label. The
        // locale is applied to the button's context before getString so that the label matches the
        // app locale.
        val isFollowing = item?.article?.mUserSubscription == 1
        val followContext = sourceFollow?.context
        LocaleManager.applyLocale(followContext)
        val text = if (isFollowing) {
            followContext?.getString(R.string.subscribe_following)
        } else {
            followContext?.getString(R.string.subscribe_follow)
        }
        sourceFollow?.text = text
        val color = if (isFollowing) {
            context.resources.getColor(R.color.C3_test)
        } else {
            context.resources.getColor(R.color.C7_test)
        }
        sourceFollow?.setTextColor(color)
    }

    private fun bindSourceViews() {
        // Lookups run only while sourceLayout is null, so after the first bind this returns at
        // once.
        if (sourceLayout != null) {
            return
        }
        sourceLayout = cellViews?.root?.findViewById(R.id.cell_source_layout)
        avatarInfoLayout = sourceLayout?.findViewById(R.id.avatar_info_venus_opt)
        sourceIcon = sourceLayout?.findViewById(R.id.source_icon)
        sourceName = sourceLayout?.findViewById(R.id.source_name)
        shiningView = sourceLayout?.findViewById(R.id.shining_view)
        sourceFollow = sourceLayout?.findViewById(R.id.source_follow)
    }

    override fun handleCellAction(itemRef: com.ss.android.application.article.article.CellRef): Boolean {
        // Delegates to the action bar and ignores itemRef. Returns false when no action bar was
        // found.
        return actionInfoLayout?.handleFeedAction(this) ?: false
    }
}
