/*
 * Fetches a page of blocked users and blocks or unblocks a user over HTTP, running each request on
 * the API dispatcher in GlobalScope. Both methods build an endpoint URL from the ApiConfig host
 * and version, record it in the shared companion set, send the request through NetworkClient and
 * parse the body with Gson into a BaseResp. A 403 permission status or an unsuccessful response is
 * thrown as an exception, and the surrounding catch turns any exception into the method's failure
 * result. The list call hands back a Deferred for the caller to await, while blockUser awaits its
 * own request.
 */
package com.ss.android.buzz.block

import android.content.Context
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.block.model.BlockListResp
import com.ss.android.buzz.block.model.BlockListItem.ErrorItem
import com.ss.android.buzz.block.model.BlockResult
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.NetworkDispatchers
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.ApiConfig
import com.ss.android.utils.app.UrlBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

class BuzzBlockManager(private val mNetworkClient: NetworkClient, val mRequestCtx: ApiConfig) {

    companion object {
        // URLs of the block API requests issued so far
        private val blockedUrls = mutableSetOf<String>()

        /**
         * Exact string match against the stored URLs, which are recorded before any query
         * parameters are added.
         */
        fun isUrlBlocked(url: String) = blockedUrls.contains(url)
    }

    /**
     * The Deferred yields null when offline, a BlockListResp on success, or an ErrorItem wrapping
     * any exception, hence the Any? type.
     */
    fun loadBlockListAsync(
        mContext: Context,
        lastId: Int,
        count: Int
    ): Deferred<Any?> = GlobalScope.async(NetworkDispatchers.apiDispatcher) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {

            return@async null
        } else {
            var url =
                mRequestCtx.apiHost + "/api/" + mRequestCtx.version + "/block/get_list"
            // Recorded before the request is sent, so the URL stays in the set even when the call
            // fails.
            blockedUrls.add(url)
            val builder = UrlBuilder(url)
            builder.addParam("last_id", lastId)
            builder.addParam("count", count)
            try {
                val respStr = mNetworkClient.get(builder.build())
                val resp = GsonProvider.getDefaultGson().fromJson<BaseResp<BlockListResp>>(
                    respStr,
                    object : TypeToken<BaseResp<BlockListResp>>() {}.type
                )
                // Checked before isSuccess so a forbidden response surfaces as ForbiddenException
                // inside the ErrorItem.
                if (resp.permissionStatus == 403) {
                    throw ForbiddenException(resp.permissionStatus)
                }
                if (!resp.isSuccess) {
                    throw ServerRespException(resp.errorCode, null, JsonParser().parse(respStr))
                } else {
                    // A successful response with no data throws here, and the catch below wraps
                    // that in an ErrorItem too.
                    resp.data!!
                }
            } catch (e: Exception) {
                ErrorItem(e)
            }
        }
    }

    /**
     * Suspends until the request finishes; null covers offline, 403, server errors and parse
     * failures alike.
     */
    suspend fun blockUser(context: Context, uid: Long, isToBlock: Boolean): BlockResult? =
        GlobalScope.async(NetworkDispatchers.apiDispatcher) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                null
            } else {
                // isToBlock chooses between the block and cancel endpoints; the uid goes in the
                // JSON body as user_id.
                var url = if (isToBlock) {
                    mRequestCtx.apiHost + "/api/" + mRequestCtx.version + "/block/block"
                } else {
                    mRequestCtx.apiHost + "/api/" + mRequestCtx.version + "/block/cancel"
                }
                blockedUrls.add(url)
                val builder = UrlBuilder(url)
                val body = JSONObject()
                body.put("user_id", uid)
                try {
                    val respStr = mNetworkClient.post(builder.build(), body.toString(), null)
                    val resp = GsonProvider.getDefaultGson().fromJson<BaseResp<BlockResult>>(
                        respStr,
                        object : TypeToken<BaseResp<BlockResult>>() {}.type
                    )
                    if (resp.permissionStatus == 403) {
                        throw ForbiddenException(resp.permissionStatus)
                    }
                    if (!resp.isSuccess) {
                        throw ServerRespException(resp.errorCode, null, JsonParser().parse(respStr))
                    } else {
                        resp.data!!
                    }
                } catch (e: Exception) {
                    null
                }
            }
        }.await()
}
