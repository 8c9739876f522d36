/*
 * Posts every hashtag span of a rich title that has no forum id yet to the ugc post_forum endpoint
 * and stores the returned forum id back into that span item. checkHashtags does this one span at a
 * time on the calling thread. checkAndGenerateHashtag starts one async request per hashtag and
 * then awaits them. Both return true only when all requests succeed, and they log any exception to
 * Crashlytics. The span items are mutated in place, so a span that already has an id is skipped on
 * a later call.
 */
package com.ss.android.application.article.opinion.ugc

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.UgcServiceManager
import com.ss.android.buzz.RichSpan
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object HashtagGenerator {

    /**
     * The return false inside the inline forEach leaves the whole method, so spans after the first
     * failure are never posted.
     */
    fun checkHashtags(richTitle : String, richTitleList: MutableList<RichSpan.RichSpanItem>?) : Boolean{
        var networkProvider = UgcServiceManager.getInstance().networkProvider
        richTitleList?.forEach(){
            // type 2 is a hashtag span; only hashtags without a forum id yet need to be posted
            if(it.type == 2 && (it.forumId ?: 0L) <= 0L){
                try {
                    // Start and length index into richTitle: with title "Hi #cats", start 3 and
                    // length 5 give "#cats", which is sent as "cats". Out-of-range indices throw
                    // and end up as false.
                    var hashtagText = richTitle.subSequence(it.start, it.start + it.length)
                    var respJson = networkProvider.transformer.transform("https://i.${networkProvider.name}/api/${networkProvider.version}/ugc/post_forum",
                        GsonProvider.getDefaultGson().toJson(PostForumRequest(hashtagText.removePrefix("#").toString(), "")))
                    val basicRet = GsonProvider.getDefaultGson().fromJson<BaseResp<PostForumResult>>(respJson, BaseRespTypeToken().type)
                    // A 403 status becomes ForbiddenException and any other failure becomes
                    // ServerRespException; the catch below only logs them and returns false.
                    if (basicRet.permissionStatus == 403) {
                        throw ForbiddenException(basicRet.permissionStatus)
                    }
                    if (!basicRet.isSuccess) {
                        throw ServerRespException(basicRet.errorCode, json = JsonParser().parse(respJson))
                    }
                    if(basicRet.data!!.success){
                        it.forumId = basicRet.data!!.forumId
                    }else
                        return false
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                    return false
                }
            }
        }
        return true
    }

    /**
     * A null list counts as success. This subSequence runs outside any try, so bad indices throw
     * to the caller instead of returning false.
     */
    suspend fun checkAndGenerateHashtag(richTitle : String, richTitleList: List<RichSpan.RichSpanItem>?) : Boolean{
        richTitleList ?: return true
        var deferrList = ArrayList<Deferred<Boolean>>()
        richTitleList.forEach(){
            if (it.type == 2 && (it.forumId ?: 0L) <= 0L){
                val hashtagText = richTitle.subSequence(it.start, it.start + it.length)
                deferrList.add(generateHashTagAsync(hashtagText, it))
            }
        }
        // Results are awaited in list order, and the first false returns at once without awaiting
        // the rest.
        deferrList.forEach {
            if(!it.await())
                return false
        }
        return true
    }

    /**
     * Runs in GlobalScope on ExecutorProvider.apiDispatcher, so the request is not tied to the
     * caller's scope. Text not starting with '#' is reported as success without any request.
     */
    private fun generateHashTagAsync(hashtagName: CharSequence, spanItem: RichSpan.RichSpanItem) = GlobalScope.async(ExecutorProvider.apiDispatcher) {
        //hashtagName includes the leading '#'
        if(!hashtagName.startsWith('#'))
            return@async true
        try {
            val networkProvider = UgcServiceManager.getInstance().networkProvider
            val respJson = networkProvider.transformer.transform("https://i.${networkProvider.name}/api/${networkProvider.version}/ugc/post_forum",
                GsonProvider.getDefaultGson().toJson(PostForumRequest(hashtagName.removePrefix("#").toString(), "")))
            val basicRet = GsonProvider.getDefaultGson().fromJson<BaseResp<PostForumResult>>(respJson, HashtagAsyncBaseRespTypeToken().type)
            if (basicRet.permissionStatus == 403) {
                throw ForbiddenException(basicRet.permissionStatus)
            }
            if (!basicRet.isSuccess) {
                throw ServerRespException(basicRet.errorCode, json = JsonParser().parse(respJson))
            }
            if(basicRet.data!!.success){
                spanItem.forumId = basicRet.data!!.forumId
                return@async true
            }else
                return@async false
        } catch (e: Exception) {
            Crashlytics.logException(e)
            return@async false
        }
    }

    /**
     * A TypeToken subclass keeps the full type BaseResp<PostForumResult>, which Gson needs because
     * generic arguments are erased at runtime.
     */
    private class HashtagAsyncBaseRespTypeToken : TypeToken<BaseResp<PostForumResult>>()

    private class BaseRespTypeToken : TypeToken<BaseResp<PostForumResult>>()
}
