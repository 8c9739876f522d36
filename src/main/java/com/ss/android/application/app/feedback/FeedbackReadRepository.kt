/*
 * Reports feedback items as read. syncReadItems drops items whose status is 2, collects the
 * remaining ids and hands them to a coroutine on the IO dispatcher. That coroutine posts the ids
 * as a JSON object with an "ids" array, parses the reply with Gson, and flushes the local store
 * only when the server accepts the ids. syncReadItems returns before the network call finishes, so
 * a true result means only that a request was started.
 */
package com.ss.android.application.app.feedback

import com.google.gson.reflect.TypeToken

import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.app.core.ApiUrls
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.retrofit.RetrofitApiClient
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.utils.GsonProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Marks feedback items as read on the server and flushes the local store afterwards.
 */
class FeedbackReadRepository {
    private val store: Store? = Store.getInstance(BaseApplication.getInstance())

    /**
     * sync the items in the read status.
     */
    fun syncReadItems(items: List<FeedbackItem>): Boolean {
        // Items with status 2 are skipped; if the list is empty or every item has status 2,
        // nothing is sent and false is returned.
        val filtered = items.filter { it.status != 2 }
        if (filtered.isEmpty()) {
            return false
        }

        val collected = LongArray(filtered.size)
        var index = 0
        for (each in filtered) {
            collected[index++] = each.id
        }
        if (index <= 0) {
            return false
        }

        doReadFeedbackData(collected)
        return true
    }

    private fun flushStore() {
        store?.flush()
    }

    private fun doReadFeedbackData(newFeedbackArr: LongArray?) {
        GlobalScope.launch(Dispatchers.IO) {
            val remoteJob = async { postFeedbackIds(newFeedbackArr) }
            val result = remoteJob.await()

            // The result is null only for an empty id array, which syncReadItems never passes; it
            // is false for error replies and exceptions, and in that case the store is not
            // flushed.
            if (result != null && result) {
                async { flushStore() }
            }
        }
    }

    /**
     * Posts the ids to the server.
     *
     * @return <code>true</code> if the server accepted them, <code>false</code> on a bad response or an
     * exception; <code>null</code> if there were no ids.
     */
    private fun postFeedbackIds(feedbackIds: LongArray?): Boolean? {
        if (null == feedbackIds || feedbackIds.isEmpty()) {
            return null
        }

        try {
            val object2Send = JSONObject()
            val idsArr = JSONArray()
            for (id in feedbackIds) {
                idsArr.put(id)
            }
            object2Send.put("ids", idsArr)

            val response = RetrofitApiClient.getInstance().post(ApiUrls.FEEDBACK_SET_VIEWED_URL, object2Send.toString())
            val apiResponse = GsonProvider.getGson().fromJson<ApiResponse<Any>>(response,
                ApiResponseType().type)

            // A reply counts as accepted only when it parses, carries non-null data and reports
            // success; any other reply is reported together with its raw response text.
            if (null == apiResponse || null == apiResponse.data || !apiResponse.isSuccess) {
                ErrorReporter.reportError(RuntimeException(
                    "Take it Easy! Awesome response from api:" + response))
                return false
            }

            return true
        } catch (e: Exception) {
            ErrorReporter.reportError(e)
        }

        return false
    }

    private class ApiResponseType : TypeToken<ApiResponse<Any>>() {}
}
