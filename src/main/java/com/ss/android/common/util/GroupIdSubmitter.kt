/*
 * Builds the JSON body from the ids and category, then makes one blocking request on the IO
 * scheduler, adding or deleting depending on the add flag, and parses the reply as ApiResponse.
 * The resulting Boolean is delivered on the main thread, where it becomes a short toast. An
 * exception is only printed, and only when Logger reports debug mode.
 */
package com.ss.android.common.util

import android.widget.Toast
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.article.feed.ArticleApiClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

// adds the group ids to or removes them from the debug feed, then toasts the result
object GroupIdSubmitter {
    @JvmStatic
    fun submit(gidList: LongArray, category: String, add: Boolean) {
        val data = DebugFakeData(FakeDataList(gidList, category))
        val json = GsonProvider.getGson().toJson(data)

        Observable.create(Observable.OnSubscribe<Boolean> { subscriber ->
            try {
                // A null response, which Gson returns for empty input, or a response that is not
                // isSuccess emits false rather than an error, so the toast reads Fail.
                val response = GsonProvider.getGson().fromJson<ApiResponse<Any>>(if (add) ArticleApiClient.getInstance().addToDebug(json)
                else ArticleApiClient.getInstance().deleteFromDebug(json), GidListTypeToken().type)
                if (response != null && response.isSuccess) {
                    subscriber.onNext(true)
                } else {
                    subscriber.onNext(false)
                }
                subscriber.onCompleted()
            } catch (ex: Exception) {
                // Exceptions from the request or from parsing reach onError, so no toast is shown
                // for them.
                subscriber.onError(ex)
                subscriber.onCompleted()
            }
        }).subscribeOn(ThreadPools.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Boolean>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    if (Logger.isDebug()) {
                        e.printStackTrace()
                    }
                }

                override fun onNext(success: Boolean?) {
                    showResult(success)
                }

                private fun showResult(success: Boolean?) {
                    ToastUtils.show(if (success == true) "Success" else "Fail", Toast.LENGTH_SHORT)
                }

            })
    }
}
