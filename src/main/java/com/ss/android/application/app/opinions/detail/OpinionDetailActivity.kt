/*
 * Shows the detail page of one opinion post: a header, a content fragment picked by the post's
 * list style, a comment list, a top title bar and a bottom toolbar. OpinionDetailViewModel loads
 * the article list named by the intent, and its observer binds the header and title bar.
 * OpinionDetailPresenter fetches the post by group and item id and answers through
 * onArticleLoaded, which fills the views. EventBus events for deletes, comment counts, digg state
 * and block results reach the page on the main thread and are matched against groupId or the
 * author before any view changes. onCreate must parse the intent before initPresenter and the
 * retry callback read the ids, and onDestroy undoes the EventBus and FollowManager registrations.
 */
package com.ss.android.application.app.opinions.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.state.DetailCommentLoadedEvent
import com.ss.android.application.article.detail.DetailStatusView
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.framework.statistic.event.AppEvents.StayPageEvent
import com.ss.android.application.app.statistics.events.ClickEventV3
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.DetailToolbarView
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.detail.newdetail.comment.CommentChangeEvent
import com.ss.android.application.article.detail.newdetail.comment.SimpleTextWriteCommentDialog
import com.ss.android.application.article.myposts.events.PostDeleteEvent
import com.ss.android.application.article.myposts.view.ArticleWithdrawDialog
import com.ss.android.application.article.subscribe.FollowManager
import com.ss.android.application.commentbusiness.CommentIdentity
import com.ss.android.application.commentbusiness.comment.CommentInfo
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.list.CommentListContext
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragment
import com.ss.android.application.community.blockuser.BlockUserCallback
import com.ss.android.application.community.blockuser.BlockUserPresenter
import com.ss.android.application.subscribe.BaseSubscribeManager
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.action.event.DiggBuryEvent
import com.ss.android.buzz.event2.ItemClickRecord
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout
import dagger.android.AndroidInjection
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the toolbar, title bar, presenter, comment-info, block-user and subscribe callbacks
 * itself, and hands itself to each of those collaborators as the listener.
 */
class OpinionDetailActivity : AbsSlideBackActivity(),
        OpinionDetailPresenter.OnArticleLoadedListener,
        DetailToolbarView.ToolbarListener,
        CommentInfo.CommentInfoProvider,
        BlockUserCallback,
        BaseSubscribeManager.SubscribeListener,
        View.OnClickListener,
        OpinionTitleBarView.Callback {


    private lateinit var mToolbarView: DetailToolbarView // 底部toolbar
    private lateinit var mTitleBarView: OpinionTitleBarView // 顶部titleBar
    /**
     * Set on the first onArticleLoaded call so that updateDividerMargin runs at most once for each
     * activity instance.
     */
    private var headerBound = false
    private lateinit var mScrollView: CoordinateScrollLinearLayout // 内容滚动区域

    private lateinit var mLoadingLayout: DetailStatusView
    private lateinit var mOpinionDetailBodyViewDivider: View

    /**
     * Resolved on first use, which is in initViews, so the header view must already be in the
     * inflated layout by then; the event helper is attached only at that moment.
     */
    private val mOpinionHeaderView by lazy {
        findViewById<OpinionHeadView>(R.id.opinion_detail_header).apply {
            setEventParamHelper(eventParamHelper)
        }
    }

    /**
     * Each activity instance calls loadArticles once, on first access in onCreate, even when the
     * provider hands back a retained ViewModel; a missing list type falls back to 1 and a missing
     * key to an empty string.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this@OpinionDetailActivity)
                .get(OpinionDetailViewModel::class.java).apply {
                    loadArticles(intent.getIntExtra("list_type", 1),
                            intent.getStringExtra("article_list_data_key") ?: "")
                }
    }

    /**
     * True only when the intent's "section" extra equals "comment" exactly; read each time a
     * comment-loaded event arrives.
     */
    private var shouldScrollToComment = false
    /**
     * Start of the current visible span: set in onResume and cleared to 0 after onPause reports
     * the stay time.
     */
    private var startTimeMillis = 0L

    private var isFirstResume = true

    /**
     * Starts at 0 and changes only through comment events; onCommentIconClick uses it to choose
     * between scrolling and opening the write dialog.
     */
    private var commentCount = 0

    private var mContentFragment: OpinionDetailBaseFragment? = null

    private var groupId = 0L

    private var itemId = 0L

    /**
     * Makes the comment list fragment attach only on the first emission that carries a live
     * article, not on every later update.
     */
    private var isDataLoaded = false

    private var mPresenter: OpinionDetailPresenter? = null

    @Inject
    lateinit var mBlockManager: BuzzBlockManager
    /**
     * Built at the end of onCreate from the injected mBlockManager and stays null until then.
     */
    private var mBlockUserHelper: BlockUserPresenter? = null

    companion object {}

    override fun getLayoutId() = R.layout.opinion_detail_activity

    /**
     * Injection runs before super.onCreate, so mBlockManager is set before anything in the
     * creation path reads it.
     */
    override fun onCreate(bundle: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(bundle)
        parseIntent()
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.white))
        StatusBarUtils.setLightStatusBar(this, true)
        // First access of mViewModel, so the lazy block starts loadArticles here, before views and
        // the presenter are set up.
        mViewModel.rootViewData.value = findViewById(R.id.opinion_full_screen_layout)
        // greenrobot EventBus throws when the same subscriber registers twice, so registration
        // happens only if not done already.
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
        initViews()
        initPresenter()

        // A null emission is ignored. A deleted or forbidden post switches to the deleted layout
        // and skips all binding. Otherwise the header and title bar bind, and the presenter and
        // event params are refreshed on every emission.
        mViewModel.getArticleData()?.observe(this, Observer {
            it ?: return@Observer
            val article = it.article
            if (article.isDeletedOrForbidden()) {
                showDeletedState()
                return@Observer
            }

            article?.let {
                mOpinionHeaderView.bindData(article, false)
                mTitleBarView.bindArticle(article)

                if (isDataLoaded.not()) {
                    isDataLoaded = true
                    showCommentList()
                }
            }

            mPresenter?.bindCell(it)
            EventParamUtils.putItemIdInfo(eventParamHelper, it.article)
            mTitleBarView.setEventParamHelper(eventParamHelper)
        })

        FollowManager.getInstance().addListener(this)
        eventParamHelper?.let {
            it.put("unblock_page", "group_detail")
        }
        mBlockUserHelper = BlockUserPresenter(this, mBlockManager)
    }

    /**
     * Hides the toolbar, comment container, scroll content and toolbar shadow and shows the
     * deleted notice; no code on this page shows them again.
     */
    private fun showDeletedState() {
        ViewUtils.setVisibility(mToolbarView, View.GONE)
        ViewUtils.setVisibility(findViewById(R.id.opinion_detail_comment_container), View.GONE)
        ViewUtils.setVisibility(mScrollView, View.GONE)
        ViewUtils.setVisibility(findViewById(R.id.opinion_delete_text), View.VISIBLE)
        ViewUtils.setVisibility(findViewById(R.id.opinion_detail_toolbar_shadow), View.GONE)
    }

    /**
     * Reuses an existing presenter and always points its listener back at this activity before any
     * fetch, so the answer reaches onArticleLoaded.
     */
    private fun initPresenter() {
        if (mPresenter == null) {
            mPresenter = OpinionDetailPresenter(this@OpinionDetailActivity, eventParamHelper)
        }
        mPresenter?.listener = this
        // With no cached article, a placeholder built from the intent ids is fetched; for example
        // group 12 and item 34 give Article(12, 34, 0).
        val firstMedia = mViewModel.getArticleData()?.value?.article ?: Article(groupId, itemId, 0)
        // true when no article is cached yet and it still has to be fetched
        val isLoaded = mViewModel.getArticleData()?.value?.article?.let { onArticleLoaded(firstMedia); false } ?: true
        mPresenter?.fetchKolArticle(firstMedia, isLoaded)
    }


    /**
     * Missing extras give ids of 0 and a false scroll flag; the section match is case-sensitive.
     */
    private fun parseIntent() {
        groupId = intent?.getLongExtra("group_id", 0L) ?: 0L
        itemId = intent?.getLongExtra("item_id", 0L) ?: 0L
        shouldScrollToComment = intent?.getStringExtra("section")?.equals("comment") ?: false
    }

    /**
     * Each resume restarts the stay timer, while the page-enter event is sent only on the first
     * resume of this instance.
     */
    override fun onResume() {
        super.onResume()
        startTimeMillis = System.currentTimeMillis()
        if (isFirstResume) {
            isFirstResume = false
            reportPageEnter()
        }
    }

    /**
     * Reports the span since the matching onResume and then clears the start time.
     */
    override fun onPause() {
        super.onPause()
        reportPageStay()
        startTimeMillis = 0
    }

    /**
     * Unregisters from both event sources before super.onDestroy so no callbacks reach a destroyed
     * activity.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        FollowManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * The title bar and header both route their callbacks and block requests to this activity; the
     * title bar may bind a null article when nothing is cached yet.
     */
    fun initViews() {
        mTitleBarView = findViewById<OpinionTitleBarView>(R.id.opinion_detail_titlebar).apply {
            callback = this@OpinionDetailActivity
            mBlockUserPresenter = this@OpinionDetailActivity
        }
        mOpinionHeaderView.mBlockUserPresenter = this@OpinionDetailActivity
        mTitleBarView.bindArticle(mViewModel.getArticleData()?.value?.article)

        mScrollView = findViewById<CoordinateScrollLinearLayout>(R.id.opinion_scroll_layout)
        mLoadingLayout = findViewById(R.id.opinion_loading_layout)
        // A post that did not load offers a retry, which fetches it again by its ids.
        mLoadingLayout.setStatusViewCallback {
            mLoadingLayout.showLoading()
            mPresenter?.fetchKolArticle(Article(groupId, itemId, 0), true)
        }
        mOpinionDetailBodyViewDivider = findViewById<View>(R.id.opinion_detail_container_divider)

        mToolbarView = findViewById<DetailToolbarView>(R.id.opinion_detail_toolbar)
        mToolbarView.setToolbarType(101)
        mToolbarView.setClickCallback(this)


        // The ViewModel keeps the scroll layout so fragments can work with the same scroll area.
        mViewModel.setScrollLayout(mScrollView)
        // When no article is cached or its style matches no fragment, no fragment is added and the
        // loading view stays up until onArticleLoaded tries again.
        attachContentFragment()
        if (mContentFragment == null) {
            mLoadingLayout.showLoading()
        }
    }

    /**
     * createContentFragment also writes mContentFragment, and the transaction is only committed,
     * so the fragment attaches asynchronously.
     */
    private fun attachContentFragment() {
        mContentFragment = createContentFragment()
        mContentFragment?.let {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.opinion_detail_container, it)
            }.commit()
        }
    }


    private fun reportPageEnter() {
        StatisticManager.onEvent(ClickEventV3(eventParamHelper).toV3(eventParamHelper))
    }

    /**
     * Negative spans are clamped to 0 and milliseconds become seconds, so 2500 ms is reported as
     * 2.5.
     */
    private fun reportPageStay() {
        var stayMillis = System.currentTimeMillis() - startTimeMillis
        stayMillis = if (stayMillis < 0) 0 else stayMillis
        StayPageEvent().apply {
            mStayTime = stayMillis.toDouble() / 1000
            StatisticManager.onEvent(
                    BaseApplication.getInstance(),
                    toV3(eventParamHelper))
        }
    }

    /**
     * Scrolls to the last child of the scroll layout first, then tags the publish event params and
     * opens the comment dialog for the current article.
     */
    override fun onWriteCommentClick() {
        mScrollView.scrollToPosition(mScrollView.childCount - 1)
        eventParamHelper.apply {
            put("publish_post_icon_click_event_click_by", "comment_area_repost")
            put("publish_post_icon_click_event_content_type", "comment_repost")
            put("comment_view_position", "comment_area")
        }
        SimpleTextWriteCommentDialog().let {
            it.arguments = CommentArgsFactory.create(null, mViewModel.getArticleData()?.value?.article)
            it.show(supportFragmentManager, "")
        }
    }

    /**
     * A selected record counts as a successful delete: a success toast shows and the page closes;
     * any other record only shows the failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteUgcArticleEvent(deleteEvent: ItemClickRecord) {
        if (deleteEvent.isSelected) {
            ToastUtils.show(getString(R.string.opinion_article_delete_alert_success), Toast.LENGTH_SHORT)
            finish()
        } else ToastUtils.show(getString(R.string.opinion_article_delete_alert_failed), Toast.LENGTH_SHORT)
    }

    /**
     * Ignored while finishing or when another subscriber already handled the event; only a
     * confirmed delete closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteUgcArticleEvent(deleteEvent: PostDeleteEvent) {
        if (isFinishing || deleteEvent.isHandled) return
        if (deleteEvent.isDeleted) finish()
    }

    /**
     * With a known positive comment count it scrolls to the comment area; with zero it opens the
     * write dialog using the same event params as onWriteCommentClick.
     */
    override fun onCommentIconClick() {
        if (commentCount > 0) mScrollView.scrollToPosition(mScrollView.childCount - 1)
        else {
            eventParamHelper.apply {
                put("publish_post_icon_click_event_click_by", "comment_area_repost")
                put("publish_post_icon_click_event_content_type", "comment_repost")
                put("comment_view_position", "comment_area")
            }
            SimpleTextWriteCommentDialog().let {
                it.arguments = CommentArgsFactory.create(null, mViewModel.getArticleData()?.value?.article)
                it.show(supportFragmentManager, "")
            }
        }
    }


    // Toolbar type 101 hides the favor button, so this page gets no favor clicks.
    override fun onFavorClicked(from: String?) {
    }

    /**
     * Rebinds the presenter to the ViewModel so its data follows the new digg state.
     */
    override fun onDigToggled() {
        mPresenter?.bindViewModel(mViewModel)
    }

    override fun onShareClick() {
        mPresenter?.onShareClicked(mViewModel.getArticleData()?.value)
    }

    override fun onShareItemClick(i: Int) {
        mPresenter?.onItemAction(mViewModel.getArticleData()?.value, i)
    }

    /**
     * Shows the error state only when both the argument and the cached article are null. Otherwise
     * it hides loading, attaches the content fragment if it is still missing, and binds title bar,
     * toolbar and header to the argument or, when that is null, to the cached article.
     */
    override fun onArticleLoaded(article: Article?) {
        if (article == null && mViewModel.getArticleData()?.value?.article == null) {
            mLoadingLayout.showError()
            return
        }
        mLoadingLayout.visibility = View.GONE
        if (mContentFragment == null) {
            attachContentFragment()
        }
        val pa = article ?: mViewModel.getArticleData()?.value?.article
        if (headerBound.not()) {
            headerBound = true
            updateDividerMargin(pa)
        }
        mTitleBarView.bindArticle(pa)
        mToolbarView.bindArticle(pa)
        mOpinionHeaderView.bindData(pa, false)
        // Replaced on every call. Crossing the header's bottom edge toggles the user info in the
        // title bar: with a 300 px header, scrolling from 280 to 320 shows it and from 320 back to
        // 290 hides it.
        mScrollView.setOnScrollChangeListener(object : CoordinateScrollLinearLayout.OnScrollChangeListener {
            override fun onScrollChange(v: CoordinateScrollLinearLayout, left: Int, top: Int, oldLeft: Int, oldTop: Int) {
                if (mOpinionHeaderView.visibility != View.VISIBLE || mOpinionHeaderView.height == 0) return
                val height = mOpinionHeaderView.height
                if (oldTop <= height && top >= height) {
                    mTitleBarView.showUserInfo()
                } else if (top <= mOpinionHeaderView.height && oldTop >= mOpinionHeaderView.height) {
                    mTitleBarView.hideUserInfo()
                }
            }
        })
    }


    /**
     * Acts only for list style 47: 16 dp top margin when a first URL preview exists, otherwise 4
     * dp.
     */
    private fun updateDividerMargin(article: Article?) {
        article ?: return
        if (article.mListStyle != 47) return
        val marginTop = if (article.mUrlPreviewModelList?.getOrNull(0) != null) 16.dpToPx(this).toInt() else 4.dpToPx(this).toInt()
        ViewUtils.setMargins(mOpinionDetailBodyViewDivider, 0, marginTop, 0, 0)
    }

    /**
     * Jumps to the last child, or to 0 when the layout is empty, for every such event while the
     * scroll flag is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailCommentLoadedEvent(event: DetailCommentLoadedEvent?) {
        if (shouldScrollToComment) {
            mScrollView.jumpToPosition(if (mScrollView.childCount <= 0) 0 else mScrollView.childCount - 1)
        }
    }

    /**
     * Uses replace with a fixed tag, so a second call swaps the comment list instead of stacking
     * another one.
     */
    private fun showCommentList() {
        CommentListFragment().let {
            it.arguments = CommentArgsFactory.create(null, mViewModel.getArticleData()?.value?.article)
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.opinion_detail_comment_container, it, "opinion_detail_comment_list_fragment")
            }.commit()
        }
    }

    /**
     * A negative count is relative: with commentCount 5 and delta 1 it becomes 6. The resolved
     * value is written back into the event before the toolbar is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentListCountUpdatedEvent(event: CommentIdentity?) {
        event ?: return
        if (!event.isValid || event.groupId != groupId) return
        if (event.commentCount < 0) event.commentCount = commentCount + event.delta
        commentCount = event.commentCount
        updateToolbarCounts(commentCount, true)
    }

    /**
     * Only the digg icon of this post changes; events for other groups are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiggBuryEvent(event: DiggBuryEvent?) {
        event ?: return
        if (event.groupId == groupId) {
            mToolbarView.digImage.isSelected = event.isDigg
        }
    }


    /**
     * Type 0 adds one and type 1 removes one; any other type leaves the count but still refreshes
     * the toolbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentChangeEvent?) {
        event ?: return
        if (event.comment?.mGroupId != groupId) return
        when (event.type) {
            0 -> commentCount++
            1 -> commentCount--
        }
        updateToolbarCounts(commentCount, true)
    }

    /**
     * Styles 52 and 53 map to OpinionDetailFragment3 and 47 to 51 to OpinionDetailFragment. Any
     * other style, or no article, leaves mContentFragment untouched and returns it, which is null
     * on both shown call paths.
     */
    private fun createContentFragment(): OpinionDetailBaseFragment? {
        val article = mViewModel.getArticleData()?.value?.article
        when (article?.mListStyle) {
            53, 52 -> {
                mContentFragment = OpinionDetailFragment3()
            }
            47, 48, 49, 50, 51 -> {
                mContentFragment = OpinionDetailFragment()
            }
            // For reposts, a sub-article in styles 52 or 53 gets the repost video page; every
            // other case, including a missing sub-article, gets OpinionDetailFragment2.
            55, 56, 54 -> {
                val subArticle = article.mRepostArticle
                // 子article被删除或者不存在走子ugc转发样式
                mContentFragment = if (subArticle != null && subArticle.isDeletedOrForbidden()) {
                    OpinionDetailFragment2()
                } else when (subArticle?.mListStyle) {
                    53, 52 -> OpinionRepostVideoDetailFragment()
                    47, 48, 49, 50, 51 -> OpinionDetailFragment2()
                    else -> OpinionDetailFragment2()
                }
            }
        }
        return mContentFragment
    }


    /**
     * Builds a new context on each read, so displayType reflects the article's current comment
     * state; it is BAN_COMMENT only when the cached article reports comments closed.
     */
    override val info: CommentInfo get() {
        return object : CommentListContext {
            override val itemId get() = this@OpinionDetailActivity.groupId

            override val groupId get() = this@OpinionDetailActivity.groupId

            override val aggrType get() = 0

            override val displayType: CommentListDisplayType get() {
                mViewModel.getArticleData()?.value?.let {
                    if (it.article?.isCommentClosed() == true) {
                        return CommentListDisplayType.BAN_COMMENT
                    }
                }
                return CommentListDisplayType.NORMAL
            }
        }
    }

    /**
     * Only the pop icon is handled, and it acts the same as the toolbar share button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.opinion_pop_icon -> onShareClick()
        }
    }

    /**
     * The content fragment may keep the user on the page by returning true from shouldRetainState;
     * with no fragment the back press goes ahead.
     */
    override fun onBackPressed() {
        if (mContentFragment?.shouldRetainState() != true) {
            super.onBackPressed()

            // As task root, the app's launch intent is started once the page is left.
            if (isTaskRoot) {
                startActivity(AppUtils.getLaunchIntent(this, packageName))
            }
        }
    }

    /**
     * The OK result is set before the back handling, so callers receive it even when a fragment
     * keeps the page open.
     */
    override fun onBackClicked() {
        setResult(Activity.RESULT_OK, Intent())
        onBackPressed()
    }

    /**
     * The user id comes from the subscribe item's sourceId, else from the author id parsed as a
     * number; a non-numeric or missing id leaves it at 0 and any exception is only logged. The
     * owner gets the withdraw dialog, anyone else the presenter's comment action.
     */
    override fun onMoreClicked() {
        val cellRef = mViewModel.getArticleData()?.value
        var userId = 0L
        try {
            val subscribe = if (cellRef?.article?.mSubscribeItem != null) cellRef.article.mSubscribeItem.sourceId
            else cellRef?.article?.mAuthorId?.toLongOrNull()
            if (subscribe != null) {
                userId = subscribe
            }
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }

        if (ProfileEntryLauncher.isCurrentUser(userId)) {
            ArticleWithdrawDialog(this).show(cellRef)
        } else {
            mPresenter?.onCommentClicked(cellRef)
        }
    }

    /**
     * Uses a child helper named after this class so the click source stays out of the page's own
     * params; nothing opens when the post has no subscribe item.
     */
    override fun onUserClicked() {
        val helper = EventParamHelper(eventParamHelper, OpinionDetailActivity::class.java.simpleName)
        helper.put("enter_profile_click_by", "detail_page_top_bar")
        mViewModel.getArticleData()?.value?.article?.mSubscribeItem?.let {
            ProfileEntryLauncher.getInstance().openProfileByUser(baseContext, it.sourceId, it.iconUrl, it.sourceName,
                    "detail_page_top_bar", "detail", helper)
        }
    }

    override fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent())
        super.finishWithResult()
    }

    /**
     * Only a change for this post's author counts: its subscription flag becomes 1 or 0 and both
     * follow buttons are updated.
     */
    override fun onSubscribeChanged(userId: Long, isSubscribed: Boolean) {
        mViewModel.getArticleData()?.value?.article?.let {
            if (it.mSubscribeItem != null && it.mSubscribeItem.sourceId == userId) {
                it.mUserSubscription = if (isSubscribed) 1 else 0
                mTitleBarView.updateFollowButton(isSubscribed)
                mOpinionHeaderView.updateFollowButton(isSubscribed)
            }
        }
    }

    override fun onSubscribeFailed(message: String?) {
        // Not handled on this page.
    }

    /**
     * Puts both follow buttons into their loading state while the block request runs; skipped once
     * the view is no longer valid.
     */
    override fun onBlockRequest(blocked: Boolean, userName: String, userId: Long) {
        if (!isViewValid()) {
            return
        }
        mTitleBarView.showFollowLoading()
        mOpinionHeaderView.onFollowStart()
    }

    override fun changeBlockState(blocked: Boolean, userName: String, userId: Long) {
        if (!isViewValid()) {
            return
        }
        mBlockUserHelper?.showDialog(blocked, userName, userId)
    }

    /**
     * Skipped when no article is cached or its comments are closed, so the toolbar count stays
     * unchanged in those cases.
     */
    private fun updateToolbarCounts(commentCount: Int, isGrayStyle: Boolean) {
        mViewModel.getArticleData()?.value?.article?.let {
            if (!it.isCommentClosed()) {
                mToolbarView.setCommentCount(commentCount, isGrayStyle)
            }
        }
    }

    /**
     * Scrolls to the comment area only for request code 2019 with an OK result and the
     * view-comment flag set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null && requestCode == 2019) {
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("is_to_view_comment", false)) {
                mScrollView.scrollToPosition(mScrollView.childCount - 1)
            }
        }

    }

    /**
     * For this post's author the subscription is cleared and both bars switch to the block state.
     * Separately, any followed user named in the event is unsubscribed, whether the event blocks
     * or unblocks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserResultEvent(event: BlockUserResultEvent?) {
        event ?: return
        if (isFinishing) return
        mViewModel.getArticleData()?.value?.article?.let {
            val isBlcok = event.isBlocked

            if (it.mSubscribeItem != null && it.mSubscribeItem.sourceId == event.userId) {
                it.mUserSubscription = 0
                mTitleBarView.setUnblockMode(isBlcok)
                mOpinionHeaderView.setBlockedMode(isBlcok)
            }
        }
        if (FollowManager.getInstance().isSubscribed(event.userId)) {
            FollowManager.getInstance().removeSubscription(event.userId, false)
        }
    }
}
