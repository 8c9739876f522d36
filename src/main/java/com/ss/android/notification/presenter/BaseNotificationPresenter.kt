/*
 * Drives a paged notification list. The first resume starts a load, and refresh and loadMore
 * request further pages. Pages are fetched through the repository on apiDispatcher and reach
 * itemsLiveData as subclass-built rows, with a footer row last. Without network the locally saved
 * copy is loaded instead. latestItems, guarded by itemsLock, lets back-to-back updates build on
 * the last posted list. Subclasses supply wrapping, footers, status display, request params and
 * callbacks.
 */
package com.ss.android.notification.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.ss.android.framework.AppContextHolder
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.notification.model.NotificationBean
import com.ss.android.notification.model.NotificationListResponse
import com.ss.android.notification.repository.NotificationRepository
import com.ss.android.notification.util.DataStatusFactory
import com.ss.android.notification.util.FooterStatus
import com.ss.android.notification.util.NotificationDataStatus
import com.ss.android.notification.util.NotificationFooterLoadType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseNotificationPresenter<T>(private val repository: NotificationRepository) : LifecycleObserver {
    private val footerStatusData = MutableLiveData<FooterStatus>()

    private val footerLoadTypeLiveData = MutableLiveData<NotificationFooterLoadType>()

    private val itemsLiveData = MutableLiveData<List<T>>()

    // Last list handed to postValue, which may not be applied yet. Guarded by itemsLock.
    private val itemsLock = Any()

    private var latestItems: List<T>? = null

    val footerStatusLiveData: MutableLiveData<FooterStatus>
        get() = footerStatusData

    fun getItemsLiveData(): MutableLiveData<List<T>> {
        return itemsLiveData
    }

    private var cursor: Long = 0L

    /**
     * Sent as the cursor of every load-more request. Only setLoadMoreCursor changes it, for
     * example from onResponse.
     */
    private var loadMoreCursor: Long = 0L

    fun setCursor(cursor:Long){
        this.cursor = cursor
    }

    fun setLoadMoreCursor(loadMoreCursor:Long){
        this.loadMoreCursor = loadMoreCursor
    }

    /**
     * Lets firstLoad act once. refresh also clears it, so a manual refresh before the first resume
     * suppresses the automatic load.
     */
    private var firstLoadPending = true

    fun refresh(){
        dispatchLoad(1)
    }

    fun loadMore() {
        dispatchLoad(3)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun firstLoad() {
        if (firstLoadPending) {
            if (NetworkUtils.isNetworkAvailable(AppContextHolder.context)) {
                refresh()
            } else {
                // Offline at first resume, the locally saved notifications are shown instead.
                dispatchLoad(4)
            }
            firstLoadPending = false
        }
    }

    // Load types: 1 refresh, 3 load more, 4 local data
    private fun dispatchLoad(type: Int) {
        // Sets LiveData through value, so it must run on the main thread, as firstLoad does.
        when (type) {
            1 -> {
                firstLoadPending = false
                footerStatusData.value = FooterStatus.loading()
                performRequest(type)
            }
            2 -> {
                footerStatusData.value = FooterStatus.loading()
                performRequest(type, 0L)
            }
            3 -> {
                // Load more reports progress through its own LiveData, so the page footer status
                // stays unchanged.
                footerLoadTypeLiveData.value = NotificationFooterLoadType.STATUS_LOADING
                performRequest(type, loadMoreCursor)
            }
            4 -> {
                footerStatusData.value = FooterStatus.loading()
                loadLocalData()
            }
        }
    }

    /*获取本地数据库数据*/
    private fun loadLocalData() {
        // Local rows go through appendItems as type 4 with hasMore false. That adds no loading
        // footer and skips saving them back.
        GlobalScope.launch(ExecutorProvider.apiDispatcher) {
            appendItems(
                repository.loadLocalNotifications(
                    buildRequestParams()
                ),
                false,
                4
            )
        }
    }

    /*数据库插入数据*/
    private fun insertLocal(notifications: List<NotificationBean>?) {
        GlobalScope.launch(ExecutorProvider.apiDispatcher) {
            try {
                // Failures are only printed, so a failed save never changes the shown list.
                notifications?.let { repository.saveNotifications(notifications, buildRequestParams()) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun performRequest(type: Int,cursor: Long = 0L) {
        if (NetworkUtils.isNetworkAvailable(AppContextHolder.context)) {
            GlobalScope.launch(ExecutorProvider.apiDispatcher){
                try {
                    // Sends cursor 0 for a refresh and loadMoreCursor for load more.
                    val requestParams = buildRequestParams().apply { put("cursor", cursor) }
                    val body = repository.fetchNotifications(requestParams)
                    // A null data field counts as an empty page.
                    val list = body.getNotifications() ?: emptyList()
                    // Lets the subclass read the body, such as its cursor, before the rows are
                    // posted.
                    onResponse(body, type)
                    appendItems(list, body.hasMore(), type)
                    onDataLoaded(type)
                } catch (e: Exception) {
                    footerStatusData.postValue(FooterStatus.idle())
                    // The error footer and SEVER_ERROR appear only when the posted list is empty.
                    // A list that is still null shows nothing.
                    itemsLiveData.value?.let {
                        if (it.size==0) {
                            addFooter(DataStatusFactory.serverErrorCode())
                            setDataStatus(NotificationDataStatus.SEVER_ERROR)
                        }
                    }
                }
            }
        } else {
            footerStatusData.postValue(FooterStatus.idle())
            // Offline: the last row is replaced by a no-network footer.
            addFooter(DataStatusFactory.noNetworkCode())
        }
    }

    /**
     * Copies the latest list, drops its last row and appends a footer for status. For example, [a,
     * b, loading] becomes [a, b, error], and an empty list becomes [error].
     */
    private fun addFooter(status: Int) {
        synchronized(itemsLock) {
            val list = arrayListOf<T>()
            (latestItems ?: itemsLiveData.value)?.let { list.addAll(it) }
            val index = list.size
            if (index > 0) {
                list.removeAt(index-1)
            }
            list.add(createFooterItem(FooterStatus.create(status)))
            latestItems = list
            itemsLiveData.postValue(list)
        }
    }

    private fun appendItems(list: List<NotificationBean>, hasMore: Boolean, type: Int) {

        val items = wrapItems(list)

        if (hasMore) {
            items.add(createFooterItem(FooterStatus.loading()))
        }

        // Load more expects the current list to end with its footer and swaps that footer for the
        // new page. For example, [a, b, footer] plus [c, footer'] gives [a, b, c, footer'].
        if (type == 3) {
            footerLoadTypeLiveData.postValue(NotificationFooterLoadType.STATUS_LOADED)
            synchronized(itemsLock) {
                val list = arrayListOf<T>()
                (latestItems ?: itemsLiveData.value)?.let { list.addAll(it) }
                list.removeAt(list.size - 1)
                list.addAll(items)
                latestItems = list
                itemsLiveData.postValue(list)
                updateDataStatus(list.size)
            }
        } else {
            // Refresh or local load replaces the whole list. Network pages are also saved locally.
            footerStatusData.postValue(FooterStatus.idle())
            if (type != 4) {
                insertLocal(list)
            }
            // Cached rows go first. For example, cached [x] and page [a, loading] give [x, a,
            // loading].
            getCachedItems()?.let { items.addAll(0, it) }
            synchronized(itemsLock) {
                latestItems = items
                itemsLiveData.postValue(items)
            }
            updateDataStatus(items.size)
        }
    }

    /**
     * The count includes footer rows. An empty count means NO_NETWORK when offline and NO_DATA
     * otherwise.
     */
    private fun updateDataStatus(length: Int) {
        if (length == 0) {
            if (!NetworkUtils.isNetworkAvailable(AppContextHolder.context)) {
                setDataStatus(NotificationDataStatus.NO_NETWORK)
            }else{
                setDataStatus(NotificationDataStatus.NO_DATA)
            }
        } else {
            setDataStatus(NotificationDataStatus.HAS_DATA)
        }
    }

    /**
     * Must return a mutable list, because footers and cached rows are added to it.
     */
    abstract fun wrapItems(items: List<NotificationBean>): ArrayList<T>

    abstract fun createFooterItem(status: FooterStatus): T

    abstract fun setDataStatus(notificationDataStatus: NotificationDataStatus)

    /**
     * Called only after a successful network page, never for local loads.
     */
    abstract fun onDataLoaded(type: Int)

    abstract fun onResponse(body: NotificationListResponse, type: Int)

    /**
     * Rows placed before every refreshed or local page; null adds none.
     */
    abstract fun getCachedItems(): List<T>?

    abstract fun buildRequestParams():  HashMap<String,Any>
}
