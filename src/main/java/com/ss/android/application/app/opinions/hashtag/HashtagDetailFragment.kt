/*
 * Shows a hashtag's post feed in a paged RecyclerView, loading pages with ArticleFeedLoader and
 * getting results back in onResult through FeedHandler. loadData builds an ArticleQuery stamped
 * with a new requestSeq, and onResult drops any result whose reqId does not match, so only the
 * latest request changes mItems and mFeedState. needRefresh chooses between a reset load, which
 * starts at cursor 0 and clears the list, and a load-more that continues from the last cell's
 * cursor and the saved load-more time. Delete events from EventBus remove cells and mark reposts
 * of the deleted post. Registration happens in onCreateView and is undone in onDestroyView, while
 * the lifecycle and visibility hooks time how long the page is shown.
 */
package com.ss.android.application.app.opinions.hashtag

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.DBHelper
import com.ss.android.application.app.event.PullRefreshEvent
import com.ss.android.application.app.opinions.entrance.OpinionEntrance
import com.ss.android.application.app.stats.events.AdStatEvent
import com.ss.android.application.app.stats.events.CityViewEvent
import com.ss.android.application.app.stats.events.FeedShownEvent
import com.ss.android.application.app.stats.events.LoadMoreStatEvent
import com.ss.android.application.app.stats.events.RefreshStatEvent
import com.ss.android.application.app.stats.events.SourceParamEvent
import com.ss.android.application.app.stats.events.StayTimeEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleItemUtil
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.feed.ArticleFeedLoader
import com.ss.android.application.article.feed.ArticleListFragment
import com.ss.android.application.article.feed.ArticleQuery
import com.ss.android.application.article.feed.FeedCallback
import com.ss.android.application.article.feed.FeedHandler
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.liked.LikedArticleFragment
import com.ss.android.application.article.myposts.event.DeleteActionEvent
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.asyncevent.topic.TopicStatEvent
import com.ss.android.network.utils.NetworkErrorHelper
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.feed.FeedLayoutUtils
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils
import java.util.ArrayList
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own FeedListContext and FeedCallback, and refreshHandler is built with this,
 * so loader results come back here through onResult.
 */
class HashtagDetailFragment : ArticleListFragment(), FeedListContext,
        FeedCallback {

    /**
     * Repin time that scrollToTargetItem scrolls toward; it does nothing while this is zero or
     * below, and onResult sets it back to -1 after every result, so a target lasts for one load.
     */
    private var targetRepinTime: Long = -1
    /**
     * onItemClick sets this to stateOpened; onResume skips its user-change reload while it is set
     * and then resets it to 0.
     */
    private var articleOpenState = 0 // 0 not open 1 opened
    /**
     * Copied from each successful result and sent with every later query.
     */
    private var sessionImprId: Long = 0
    private var emptyView: SSTextView? = null
    /**
     * Built from the bundle_category argument in onCreate; getCategoryItem supplies a default
     * while it is null.
     */
    private var category: CategoryItem? = null
    private var hashtagData: String? = null
    /**
     * Sent as a string on every query; stays 0 without a forum_id argument.
     */
    private var forumId: Long = 0
    private var dbHelper: DBHelper? = null
    /**
     * onResult ignores any result whose reqId is not the current value, so a reset started during
     * a load-more discards the older response.
     */
    private var requestSeq: Int = 0 // 当前列表数据请求的递增序号
    private val stateOpened = 1
    /**
     * Assigned in init, before any load can run.
     */
    private val refreshHandler: FeedHandler
    /**
     * True means the next loadData resets: time and cursor are 0, and onResult clears mItems
     * before appending.
     */
    private var needRefresh: Boolean = false
    /**
     * Cleared by the first loadData that finds mItems empty; only that query is flagged as a first
     * load.
     */
    private var firstLoad = true
    // visible start time; stay stats are sent while it is > 0
    private var visibleStartTime: Long = 0
    /**
     * Starts at -1 so the first scroll-state callback always reaches the adapter.
     */
    private var scrollState = -1
    /**
     * User id at the last resume reload; -1 makes the first resume with a different id reload.
     */
    private var lastUserId: Long = -1

    /**
     * Created on the first delete event, using the activity current at that moment.
     */
    private val mDeleteProgressDlg: ProgressDialog by lazy {
        ProgressDialog(activity)
    }

    /**
     * Runs on the main thread. A start event shows the progress dialog. The end event hides it,
     * toasts the outcome, and then, whatever the outcome, goes on to remove the cell whose item id
     * matches the parsed itemId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteActionEvent(event: DeleteActionEvent) {
        if (event.start) { // start delete post
            mDeleteProgressDlg.setMessage(context!!.getString(R.string.delete))
            mDeleteProgressDlg.show()
        } else {
            mDeleteProgressDlg.dismiss()
            if (!event.success) { // not success
                // A server message takes priority over the generic network error text.
                if (!TextUtils.isEmpty(event.message)) {
                    ToastUtils.show(event.message, Toast.LENGTH_SHORT)
                } else {
                    ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
                }
            } else {
                ToastUtils.show(R.string.opinion_article_delete_alert_success, Toast.LENGTH_SHORT)
            }


            val postId: Long
            // A non-numeric itemId is reported and the event goes no further; ids of zero or below
            // also stop here.
            try {
                postId = java.lang.Long.parseLong(event.itemId)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                return
            }

            if (postId <= 0) {
                return
            }

            // The lookup goes through the adapter; if no cell has this id, nothing changes.
            val deletedCell = mAdapter.findCellByItemId(postId) // find the post to be deleted
            deletedCell?.let { deleteCell ->
                var groupId: Long = 0
                if (deleteCell.article != null) {
                    groupId = deleteCell.article.mItemId
                    sendDeleteStats(deleteCell.article)
                }
                mItems.remove(deleteCell)
                refreshList()
                // 如果列表中的数据删光了，显示empty view
                if (mItems.isEmpty()) {
                    updateEmptyView()
                }
                // 同步转发状态到数据列表
                updateRepostedArticles(groupId)
            }
        }

    }

    /**
     * The handler is created with this fragment, and needRefresh starts true so the first load is
     * a reset.
     */
    init {
        refreshHandler = FeedHandler(this)
        needRefresh = true
    }

    override fun getLayoutId(): Int {
        return R.layout.hashtag_detail_post_fragment
    }

    override fun getFeedType(): Int {
        // Used as feedType for every query and for the detail launch; onItemClick saves feed state
        // with the same literal.
        return 18
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All arguments are optional; without them category falls back to getCategoryItem's
        // default and forumId stays 0.
        val arguments = arguments
        if (arguments != null) {
            val categoryName = arguments.getString("bundle_category")
            category = CategoryItem(categoryName, null)

            forumId = arguments.getLong("forum_id", 0)

            hashtagData = arguments.getString("bundle_hashtag_data")

            // Runs after category is set, so the stat carries the category name from the
            // arguments.
            getEventParamHelper().put("category_name", getCategoryItem().category)
        }
        getEventParamHelper().put("enter_from", "topic_detail_page")

        CategoryManager.getInstance(context).refreshCategories()

    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return super.createLayoutManager()
    }

    /**
     * Reloads from scratch when the user id changed since the last reload, unless a load is
     * running or the user is returning from an opened article. refreshWithType(2) marks the reload
     * as Auto for the stats, and the load itself is posted 50 ms later.
     */
    override fun onResume() {
        super.onResume()

        syncListPosition(-1, false)

        val curUserId = mAppData.getUserId()
        if (!mIsLoading && curUserId != lastUserId && articleOpenState != stateOpened) {
            lastUserId = curUserId
            needRefresh = true
            refreshWithType(2)
            mRecyclerView.postDelayed({ this.loadData() }, 50)
        }

        // The stay timer restarts only if the page is visible to the user.
        if (userVisibleHint) {
            visibleStartTime = System.currentTimeMillis()
        }
        // Cleared after the check above, so the next resume can reload again.
        articleOpenState = 0
    }

    /**
     * Becoming visible starts the stay timer; becoming hidden sends the elapsed stay time and
     * zeroes the timer.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            visibleStartTime = System.currentTimeMillis()
        } else {
            sendStayStats()
        }
    }

    override fun onPause() {
        super.onPause()
        // Sends the stay time, which also zeroes the timer until the page is visible again.
        sendStayStats()
        mAdapter.setScrollState(1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The check prevents a second registration when the view is recreated, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        emptyView = view?.findViewById<SSTextView>(R.id.hashtag_detail_post_empty)
        // The entrance is keyed by the same pair that onDestroyView removes and onListScrolled
        // animates.
        OpinionEntrance.showEntrance(
            mRootView as ViewGroup, getOpinionEditEntryPageKey().first,
            getOpinionEditEntryPageKey().second, eventParamHelper,
            hashtagData
        )
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mIsLoading = false
        val appData = AppData.inst()
        // dbHelper is set only when the app's DB service is a DBHelper; otherwise it stays null.
        val serviceClass = DBHelper::class.java
        val service = appData.getDbService()
        if (serviceClass.isInstance(service)) {
            dbHelper = service as DBHelper
        }
        // Pull-down sets refresh type 5 before pullRefresh, so sendRefreshStats reports it as Pull
        // Down.
        mSwipeRefreshLayout.setOnRefreshListener {
            refreshWithType(5)
            pullRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        OpinionEntrance.removeEntrance(getOpinionEditEntryPageKey().first, getOpinionEditEntryPageKey().second)
    }

    /**
     * If a load is running while mDataLoading is false, the gesture is dropped: the spinner stops
     * and the refresh type is cleared. In every other case a reset load starts.
     */
    private fun pullRefresh() {
        EventBus.getDefault().post(PullRefreshEvent())
        if (mIsLoading && !mDataLoading) {
            mSwipeRefreshLayout.isRefreshing = false
            refreshWithType(0)
        } else {
            needRefresh = true
            loadData()
        }
    }

    /**
     * The text depends on connectivity at the time of the call, choosing between a no-connection
     * message and an empty-hashtag message.
     */
    override fun updateEmptyView() {
        // refresh empty view if no content
        if (mItems.isEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                emptyView?.setText(R.string.ss_error_no_connections)
            } else {
                emptyView?.setText(R.string.hashtag_detail_post_empty)
            }
            ViewUtils.setViewVisibility(emptyView, View.VISIBLE)
        } else {
            ViewUtils.updateVisibility(emptyView, View.GONE)
        }
    }

    /**
     * Falls back to a fixed category when no argument set one, so callers never get null.
     */
    override fun getCategoryItem(): CategoryItem {
        if (category == null) {
            category = CategoryItem("520", "")
        }
        return category!!
    }

    /**
     * Saves the list and the clicked position as feed state before opening the detail. It also
     * sets articleOpenState so that the following onResume does not reload.
     */
    override fun onItemClick(cellPos: Int, cell: CellRef?, view: View?, ifClickComment: Boolean, logPb: Bundle?) {
        if (mItems.isEmpty()) {
            return
        }
        val activity = activity ?: return

        if (cell == null) {
            return
        }

        mFeedState.count = cellPos
        mFeedState.articles = mItems
        mAppData.saveFeedState(mFeedState, 18, null)

        articleOpenState = stateOpened

        // The aux params copy this page's params, so the detail page receives the same context
        // plus log_pb when the cell has an article.
        val enterAuxInfo = EventParamHelper(eventParamHelper, LikedArticleFragment::class.java.name)
        if (cell.article != null) {
            enterAuxInfo.put("log_pb", cell.article.mLogPb)
        }

        ArticleDetailLauncher.openFromFragment(this, 110,
                cell, feedType, enterAuxInfo, ifClickComment)
    }

    /**
     * Nothing on this page is selectable, so the list is always empty.
     */
    override fun getSelectedItems(): ArrayList<CellRef> {
        return ArrayList(0)
    }

    override fun loadData() {
        val isFirstLoad: Boolean
        // An empty list always forces a reset load; only the first such load is flagged as a first
        // load.
        if (mItems.isEmpty()) {
            needRefresh = true
            if (firstLoad) {
                firstLoad = false
                isFirstLoad = true
            } else {
                isFirstLoad = false
            }
        } else {
            isFirstLoad = false
        }

        // True when offline, or for a load-more once the server has reported that no more items
        // exist.
        val isFromBackend = !NetworkUtils.isNetworkAvailable(context) || !needRefresh && !mFeedState.hasMore

        // Stops early for a load-more when the flag above is true and no local items remain; the
        // spinner is cleared and no request is made.
        if (!needRefresh && isFromBackend && !mFeedState.hasMoreLocal) {
            mSwipeRefreshLayout.isRefreshing = false
            return
        }

        val loadMoreTime: Long
        val loadMoreId: Long

        // A reset starts from time and cursor 0. A load-more continues from the saved time and the
        // last cell's cursor, using 0 for a null last cell.
        if (needRefresh) {
            loadMoreTime = 0
            loadMoreId = 0
        } else if (mItems.isNotEmpty()) {
            loadMoreTime = mFeedState.loadMoreTime
            val cellRef = mItems[mItems.size - 1]
            loadMoreId = if (cellRef == null) 0 else cellRef.getCursor()
        } else {
            loadMoreTime = 0
            loadMoreId = 0
        }

        // A negative saved time ends paging both remotely and locally, but this request is still
        // sent.
        if (loadMoreTime < 0) {
            mFeedState.hasMore = false
            mFeedState.hasMoreLocal = false
        }

        // Each request gets a new sequence number, and onResult accepts only results carrying the
        // latest one.
        requestSeq++
        mIsLoading = true
        ViewUtils.setViewVisibility(emptyView, View.GONE)
        // The footer spinner shows only for a load-more on a non-empty list; resets use the swipe
        // spinner instead.
        if (mItems.isEmpty() || needRefresh) {
            mFooter?.hideLoading()
        } else {
            mFooter?.showLoading()
        }
        if (needRefresh) {
            mSwipeRefreshLayout.isRefreshing = true
        }
        // Stats go out before the query is built, and sendRefreshStats clears the refresh type it
        // reports.
        sendRefreshStats()
        val query = ArticleQuery(feedType, requestSeq, getCategoryItem().category, isFromBackend,
                0, loadMoreTime, 10, isFirstLoad,
                false, loadMoreId)
        query.forumId = forumId.toString()
        query.sessionImprId = sessionImprId
        val loader = ArticleFeedLoader(context, refreshHandler, query)
        loader.start()

    }


    /**
     * The result is ignored when the view is gone, or when it belongs to an older request.
     */
    override fun onResult(success: Boolean, result: ArticleQuery?) {
        if (!isViewValid()) {
            return
        }

        if (result == null || result.reqId != requestSeq) {
            return
        }

        mFooter?.hideLoading()
        mIsLoading = false
        // On failure the list keeps its items. A pending reset is abandoned, so the next loadData
        // is a load-more.
        if (!success) {
            showToast(getString(NetworkErrorHelper.getErrorMessageRes(result.error)))

            if (needRefresh) {
                stopRefreshing()
                needRefresh = false
            }

            refreshList()

            if (!mItems.isEmpty()) {
                scrollToTargetItem()
            }
            targetRepinTime = -1
            return
        }

        sessionImprId = result.sessionImprId
        var needJumpFirst = false
        var newItems: List<CellRef>? = null
        var needRefreshAfterRefresh = false
        if (needRefresh) {
            mFeedState.loadMoreTime = 0
            // Whatever getCleanList returns is appended to mItems below. On refresh the list is
            // cleared first, so only fresh items remain.
            mItems.clear()
            newItems = ArticleItemUtil.getCleanList(mItems, result.data)
            needRefresh = false
            if (!result.fromLocal) {
                mFeedState.hasMore = result.hasMore
            }
            // An empty reset result means no local items are left.
            if (newItems!!.isEmpty()) {
                mFeedState.hasMoreLocal = false
            }
            // A second reset follows when a remote pull-down result asks for a reload and the
            // network is still available.
            needRefreshAfterRefresh = !result.fromLocal && result.isPullDown && result.needReload
            mPendingFeed = result.pendingFeed
            stopRefreshing()
            needJumpFirst = true
        } else {
            if (!result.fromLocal) {
                mFeedState.hasMore = result.hasMore
            }
            newItems = ArticleItemUtil.getCleanList(mItems, result.data)
            // For a load-more, a non-empty page means local paging may continue; an empty local
            // page ends it.
            if (newItems!!.isEmpty()) {
                if (result.fromLocal) {
                    mFeedState.hasMoreLocal = false
                }
            } else {
                mFeedState.hasMoreLocal = true
            }
        }

        if (newItems.isNotEmpty()) {
            mItems.addAll(newItems)
        }
        // loadMoreTime keeps the earliest time seen. Example: with 1000 saved, an earliestTime of
        // 900 stores 900, while an earliestTime of 1200 or 0 moves the saved 1000 to 999, and it
        // never goes below 0.
        if (result.earliestTime > 0 && (mFeedState.loadMoreTime <= 0 || mFeedState.loadMoreTime > result.earliestTime)) {
            mFeedState.loadMoreTime = result.earliestTime
        } else {
            mFeedState.loadMoreTime = Math.max(0, mFeedState.loadMoreTime - 1)
        }

        refreshList()
        if (!mItems.isEmpty()) {
            // A matched repin target takes priority over the jump to the top that a reset asks
            // for.
            if (!scrollToTargetItem()) {
                if (needJumpFirst) {
                    mRecyclerView.scrollToPosition(0)
                }
            }

            this.sendLoadStats()
        }
        targetRepinTime = -1
        // Network is checked again, so an offline result does not chain another reset.
        if (needRefreshAfterRefresh && NetworkUtils.isNetworkAvailable(mContext)) {
            needRefresh = true
            loadData()
        }
    }

    /**
     * A downward scroll of more than 15 px in one callback animates the entrance with false, and
     * an upward one with true; smaller moves leave it alone. The key joins the two parts of the
     * page pair.
     */
    override fun onListScrolled(recyclerView: RecyclerView?, offsetX: Int, offsetY: Int) {
        super.onListScrolled(recyclerView, offsetX, offsetY)
        if (offsetY > 15) {
            OpinionEntrance.animateEntrance(getOpinionEditEntryPageKey().first + getOpinionEditEntryPageKey().second, false)
        } else if (offsetY < -15) {
            OpinionEntrance.animateEntrance(getOpinionEditEntryPageKey().first + getOpinionEditEntryPageKey().second, true)
        }
    }

    /**
     * The adapter hears about each distinct state once. The load-more check below runs only when
     * scrolling stops, no load is running and the list is non-empty.
     */
    override fun onListScrollStateChanged(recyclerView: RecyclerView?, state: Int) {
        super.onListScrollStateChanged(recyclerView, state)

        if (scrollState != state) {
            scrollState = state
            mAdapter.setScrollState(state)
        }

        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }

        if (mIsLoading) {
            return
        }

        if (mItems.isEmpty()) {
            return
        }


        val itemCount = mLayoutManager.getItemCount()

        val firstCompletelyVisibleItemPosition = FeedLayoutUtils.findFirstVisibleItemPosition(mLayoutManager)
        val lastCompletelyVisibleItemPosition = FeedLayoutUtils.findLastVisibleItemPosition(mLayoutManager)

        val visibleItemCount = lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition + 1
        // Loads more when the end is within one item of the last visible one. Example: visible
        // positions 5 to 10 give a count of 6, and 5 + 6 + 1 = 12, so an itemCount of 12 loads
        // while 13 does not.
        if (mFeedState.hasMore && itemCount > 1 && itemCount <= firstCompletelyVisibleItemPosition + visibleItemCount + 1) {
            refreshWithType(6)
            loadData()
        }
    }

    override fun onHttpError(resource: Int) {

    }

    override fun onItemLongClick(cell: CellRef?, view: View?) {

    }

    /**
     * Pairs a fixed prefix with the category name, identifying the opinion entrance for show,
     * remove and animate.
     */
    override fun getOpinionEditEntryPageKey(): android.util.Pair<String, String> {
        return android.util.Pair("channel_hashtag", getCategoryItem().category)
    }

    /**
     * Builds an ad stat event carrying the view tab and category name from the event params;
     * refresh, load-more and feed-shown stats use it as their base.
     */
    override fun getEventContext(): StatisticEvent {
        val adStatEvent = AdStatEvent()
        val categoryStats = HashMap<String, String>()
        categoryStats["View Tab"] = getEventParamHelper().getString("view_tab")
        categoryStats["View Channel"] = getEventParamHelper().getString("category_name")
        adStatEvent.combineMapV3(categoryStats)
        return adStatEvent
    }

    /**
     * Scrolls to the article whose repin time is nearest to targetRepinTime, offset by the
     * adapter's header count, and returns true whenever a target is set. Example: a target of 500
     * against repin times 100, 480 and 700 picks index 1 (difference 20). On equal differences the
     * earlier index wins because of the strict comparison.
     */
    private fun scrollToTargetItem(): Boolean {
        if (targetRepinTime <= 0) {
            return false
        }

        var minDiffPosition = -1
        var minDiffTime = java.lang.Long.MAX_VALUE
        for (i in mItems.indices) {
            val cellRef = mItems[i]
            if (cellRef?.article == null) {
                continue
            }
            val diffTime = Math.abs(targetRepinTime - cellRef.article.mUserRepinTime)
            if (minDiffTime > diffTime) {
                minDiffTime = diffTime
                minDiffPosition = i
            }
        }
        mRecyclerView.scrollToPosition(mAdapter.getHeaderCount() + minDiffPosition)
        return true
    }

    /**
     * Merges the detail_source argument, a JSON string, into a source event for the stay stats.
     */
    private fun buildDetailSourceStats(): StatisticEvent {
        val sourceParamEvent = SourceParamEvent()
        val args = arguments
        sourceParamEvent.combineJsonObjectV3(args?.getString("detail_source"))
        return sourceParamEvent
    }


    /**
     * Sends nothing itself; it returns a view event for topic_detail_page on the Me tab when
     * followed is true, and a source event otherwise. sendStayStats always passes true.
     */
    fun sendFollowResult(followed: Boolean): StatisticEvent {
        return if (followed) {
            CityViewEvent().apply {
                mView = "topic_detail_page"
                mViewTab = "Me"
            }
        } else {
            SourceParamEvent().apply {
                mSource = "topic_detail_page"
            }
        }
    }

    companion object

    /**
     * Marks the reposted article as deleted inside every repost cell that points at the deleted
     * id, and redraws that cell. Ids of zero or below do nothing.
     */
    private fun updateRepostedArticles(deletedArticleId: Long) {
        if (deletedArticleId > 0 && mAdapter != null) {
            for (cellRef in mItems) {
                if (cellRef?.article == null || cellRef.article.mRepostArticle == null || !cellRef.article.isRepost) {
                    continue
                }
                if (cellRef.article.mRepostArticle != null) {
                    if (cellRef.article.mRepostArticle!!.mItemId == deletedArticleId) {
                        cellRef.article.mRepostArticle!!.setDeleted(true)
                        mAdapter.updateCell(cellRef)
                    }
                } else if (cellRef.article.mRepostForum != null && cellRef.article.mRepostForum!!.forumId == deletedArticleId) {
                    cellRef.article.mRepostForum!!.deleted = true
                    mAdapter.updateCell(cellRef)
                }
            }
        }
    }

    /**
     * Reports only refresh types 2, 5 and 6, leaving any other type set. Type 6 sends a load-more
     * event, and the others send a refresh event labelled Auto or Pull Down. Each event goes out
     * in both plain and v3 form, plus a page load-more event when the v3 refresh type is loadmore.
     */
    private fun sendRefreshStats() {
        var streamRefreshBy: String? = null
        when (refreshType) {
            2 -> streamRefreshBy = "Auto"
            5 -> streamRefreshBy = "Pull Down"
            6 -> streamRefreshBy = "Load More"
        }

        if (!StringUtils.isEmpty(streamRefreshBy)) {
            val statisticEvent: RefreshStatEvent
            if (refreshType == 6) {
                statisticEvent = LoadMoreStatEvent()
                statisticEvent.combineEvent(eventContext)
            } else {
                val refreshStatEvent = RefreshStatEvent()
                refreshStatEvent.combineEvent(eventContext)
                refreshStatEvent.mStreamRefreshBy = streamRefreshBy
                statisticEvent = refreshStatEvent
            }
            StatisticManager.sendEvent(activity, statisticEvent)
            val refreshEvent = statisticEvent.toV3(eventParamHelper) as PageEvents.StreamRefreshEvent
            StatisticManager.sendEvent(activity, refreshEvent)
            if ("loadmore" == refreshEvent.mRefreshType) {
                StatisticManager.sendEvent(activity, PageEvents.LoadMoreEvent())
            }

            // reset the refresh type once it has been reported
            refreshWithType(0)
        }
    }

    /**
     * Sends a feed-shown event in plain and v3 form; onResult calls it after a load that leaves
     * the list non-empty.
     */
    private fun sendLoadStats() {
        val feedShownEvent = FeedShownEvent()
        feedShownEvent.combineEvent(eventContext)
        StatisticManager.sendEvent(activity, feedShownEvent)
        StatisticManager.sendEvent(context!!.applicationContext, feedShownEvent.toV3(eventParamHelper))
    }

    /**
     * Sends the stay time in seconds, with a negative time clamped to 0. Example: 2500 ms becomes
     * 2.5. The timer is zeroed afterwards, so a pause following a hide does not send a second
     * time.
     */
    private fun sendStayStats() {
        if (visibleStartTime > 0) {
            var stayTime = System.currentTimeMillis() - visibleStartTime
            if (stayTime < 0) {
                stayTime = 0
            }

            val statEvent = StayTimeEvent()
            statEvent.combineEvent(buildDetailSourceStats(), sendFollowResult(true))
            statEvent.mStayTime = (stayTime.toDouble() / 1000.0)
            StatisticManager.sendEvent(context!!.applicationContext, statEvent)
            StatisticManager.sendEvent(context!!.applicationContext, statEvent.toV3(eventParamHelper))
        }
        visibleStartTime = 0
    }

    /**
     * topic_id falls back to 0 when it is missing or empty.
     */
    private fun sendDeleteStats(article: Article?) {
        if (article == null) {
            return
        }

        val statEvent = TopicStatEvent()
        statEvent.mGroupId = article.mGroupId.toString()
        statEvent.mItemId = article.mItemId.toString()
        var topicId = "0"
        if (eventParamHelper != null) {
            topicId = eventParamHelper.getString("topic_id")
        }
        statEvent.mTopicId = if (TextUtils.isEmpty(topicId)) "0" else topicId
        StatisticManager.sendEvent(statEvent)
    }
}
