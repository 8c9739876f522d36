/*
 * Loads a user's profile page data from the homepage endpoint and parses it into a
 * ProfileInfoModel. fetchProfile starts a coroutine on the context's coroutine context plus the
 * fast main dispatcher, awaits fetch, then calls one of the callback's two methods. fetch builds
 * the URL, runs the request inside GlobalScope.async and returns null on any exception or when the
 * response has no data.
 */
package com.ss.android.application.app.nativeprofile.proflietab.net

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.app.core.ApiUrls
import com.ss.android.application.app.core.AccountSession
import com.ss.android.framework.retrofit.RetrofitApiClient
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.UrlBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ProfileNetHelper {
    companion object {

        /**
         * A null result, whether from a failed request, a parse error or an empty data field, ends
         * in onNoData, so failures reach the callback only as that call.
         */
        fun fetchProfile(context: Context, userId: Long, mediaId: Long, callBack: FetchCallback<ProfileInfoModel>) {
            GlobalScope.launch(coroutineContextFor(context) + ExecutorProvider.fastMainDispatcher) {
                val model = fetch(userId, mediaId)
                if (model != null) {
                    callBack.onSuccess(model)
                } else {
                    callBack.onNoData()
                }
            }
        }

        suspend fun fetch(userId: Long, mediaId: Long): ProfileInfoModel? {
            return GlobalScope.async {
                val builder = UrlBuilder().apply {
                    setUrl(ApiUrls.USER_HOMEPAGE_URL)
                    // another user's id is used; otherwise fall back to the media id
                    if (userId > 0 && userId != AccountSession.getInstance().userId) {
                        addParam("user_id", userId)
                    } else if (mediaId > 0) {
                        addParam("user_id", mediaId)
                    }
                }
                return@async try {
                    val raw = RetrofitApiClient.getInstance().get(builder.build())
                    val apiResponse: ApiResponse<ProfileInfoModel> = GsonProvider.getGson().fromJson(raw, ProfileResponseType().type)
                    apiResponse.data
                } catch (e: Exception) {
                    null
                }
            }.await()
        }
        /**
         * Subclassing TypeToken keeps the full ApiResponse<ProfileInfoModel> type readable at
         * runtime, which Gson needs because a plain class literal would lose the type argument to
         * erasure.
         */
        private class ProfileResponseType : TypeToken<ApiResponse<ProfileInfoModel>>()
    }
}
