/*
 * Fills in the hooks of BaseNotificationPresenter for the inbox. Fetched NotificationBeans become
 * NotificationItemState rows, the footer becomes a FooterState, and each request asks for
 * PAGE_SIZE items. Each response's cursor is stored with setLoadMoreCursor for the next page, and
 * data-status changes are published on dataStatusLiveData.
 */
package com.ss.android.application.article.notification.epoxy.list

import androidx.lifecycle.MutableLiveData
import com.ss.android.notification.model.NotificationBean
import com.ss.android.notification.model.NotificationListResponse
import com.ss.android.notification.presenter.BaseNotificationPresenter
import com.ss.android.notification.repository.NotificationRepository
import com.ss.android.notification.ui.state.FooterState
import com.ss.android.notification.ui.state.NotificationItemState
import com.ss.android.notification.ui.state.NotificationState
import com.ss.android.notification.util.FooterStatus
import com.ss.android.notification.util.NotificationDataStatus

/**
 * The inbox list: one row per notification and a footer row, paged by the cursor the server
 * returns.
 */
class NotificationPresenter(repository: NotificationRepository) : BaseNotificationPresenter<NotificationState>(repository) {
    /**
     * postValue can be called from a background thread. Values posted in quick succession may be
     * merged, so observers see only the last one.
     */
    val dataStatusLiveData = MutableLiveData<NotificationDataStatus>()

    override fun wrapItems(items: List<NotificationBean>): ArrayList<NotificationState> =
        items.mapTo(ArrayList()) { NotificationItemState(it) }

    override fun createFooterItem(status: FooterStatus): NotificationState = FooterState(status)

    override fun setDataStatus(notificationDataStatus: NotificationDataStatus) {
        dataStatusLiveData.postValue(notificationDataStatus)
    }

    override fun onDataLoaded(type: Int) {
    }

    override fun onResponse(body: NotificationListResponse, type: Int) {
        // A response without a cursor leaves the previously stored cursor in place.
        body.getCursor()?.let { setLoadMoreCursor(it) }
    }

    /**
     * Null means there are no cached rows to show before the first response arrives.
     */
    override fun getCachedItems(): List<NotificationState>? = null

    /**
     * Both these params and buildNotificationFilters send count = 20.
     */
    override fun buildRequestParams(): HashMap<String, Any> = hashMapOf("count" to PAGE_SIZE)

    companion object {
        const val PAGE_SIZE = 20

        /** The filters the list is fetched with: the page size. */
        @JvmStatic
        fun buildNotificationFilters(): com.google.gson.JsonObject =
            com.google.gson.JsonObject().apply { addProperty("count", PAGE_SIZE) }
    }
}
