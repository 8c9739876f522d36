package com.ss.android.application.app.opinions.ugc

import android.app.Activity
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.os.Build
import android.widget.Toast
import com.ss.android.utils.app.UrlBuilder
import com.bytedance.mediachooser.utils.ExifUtils
import com.ss.android.application.app.core.ApiConstants
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedLoader
import com.ss.android.application.article.opinion.OpinionCallback
import com.ss.android.application.article.opinion.OpinionEditorPage
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.ugc.HashtagGenerator
import com.ss.android.application.article.opinion.ugc.OpinionPost
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostBody
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostRequest
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostedPermissions
import com.ss.android.article.ugc.UgcServiceManager
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.RichSpan.RichSpanItem
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Groups the helpers for opinion posting in one place: measuring media size, sending article and
 * repost requests, reloading one article by group id, and showing an error toast.
 */
object OpinionUgcUtil {
  /**
   * Holds the width and height with the orientation swap already applied, so portrait media comes
   * back with height greater than width.
   */
  data class MediaSize(val width: Int, val height: Int)

  /**
   * Reads the size and orientation from EXIF and swaps the two values when the image is rotated;
   * it decodes the file bounds only when both EXIF values are zero.
   */
  fun getImageSize(path: String?): MediaSize {
    // EXIF orientation 6 or 8 means the image is rotated by 90 degrees, so width and height swap
    val info = ExifUtils.getExifInterface(path)
    /**
     * A missing width or height tag yields 0, so the decode fallback below runs when EXIF
     * reports zero or lacks both tags.
     */
    var mediaWidth = info.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
    var mediaHeight = info.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
    val orientation = info.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
    /**
     * For example, EXIF 4000x3000 with orientation 6 returns MediaSize(3000, 4000), while
     * orientation 1 leaves the pair as it is.
     */
    if (orientation == 6 || orientation == 8) {
      val tmp = mediaWidth
      mediaWidth = mediaHeight
      mediaHeight = tmp
    }

    // Get Image size from exif failed. Get it from decode File
    if (mediaWidth == 0 && mediaHeight == 0) {
      val opt = BitmapFactory.Options()
      // With this flag set, only the header is parsed and no pixel memory is allocated; decodeFile
      // then returns null, and only the out fields are used.
      opt.inJustDecodeBounds = true
      BitmapFactory.decodeFile(path, opt)
      mediaWidth = opt.outWidth
      mediaHeight = opt.outHeight
    }

    return MediaSize(mediaWidth, mediaHeight)
  }

  /**
   * Points the caller's retriever at the path, so the caller owns it and must release it. The
   * width and height metadata are strings converted with toInt. For example, 1920x1080 with
   * rotation "90" returns MediaSize(1080, 1920).
   */
  fun getVideoSize(retriever: MediaMetadataRetriever, path: String): MediaSize {
    retriever.setDataSource(path)
    var mediaWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
    var mediaHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
    // The rotation key is read only on API 17 and above, so on older devices no swap happens.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      val rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
      if ("90" == rotate || "270" == rotate) {
        val tmp = mediaWidth
        mediaWidth = mediaHeight
        mediaHeight = tmp
      }
    }

    return MediaSize(mediaWidth.toInt(), mediaHeight.toInt())
  }

  /**
   * Runs on the API dispatcher in GlobalScope, serializes the request with Gson, sends it through
   * the provider's transformer and parses the reply. Any throwable is wrapped in an OpinionPost,
   * so await returns normally instead of rethrowing.
   */
  private fun doRepostCommentOrArticle(opinionRepostBean: OpinionPostRequest): Deferred<OpinionPost> =
    GlobalScope.async(ExecutorProvider.apiDispatcher) {
      UgcServiceManager.getInstance().networkProvider.let {
        try {
          val url = "https://i.${it.name}/api/${it.version}/ugc/repost"
          val data = GsonProvider.getGson().toJson(opinionRepostBean)
          val resp = it.transformer.transform(url, data)
          GsonProvider.getGson().fromJson(resp, OpinionPost::class.java)
        } catch (e: Throwable) {
          OpinionPost(throwable = e)
        }
      }
    }

  /**
   * When permissions is null, both the comment and view permission default to 1.
   */
  private fun postArticle(
      title: String,
      forumIds: List<Long>?,
      content: String,
      richContents: List<RichSpanItem>?,
      permissions: UgcPublishPermissions?
  ): Deferred<OpinionPost> = GlobalScope.async(ExecutorProvider.apiDispatcher) {
    UgcServiceManager.getInstance().networkProvider.let {
      try {
        val url = "https://i.${it.name}/api/${it.version}/ugc/post_article"
        val data = GsonProvider.getGson().toJson(
            OpinionPostBody(title = title,
                            forumIds = forumIds,
                            richContents = richContents,
                            permissions = OpinionPostedPermissions(
                                permissions?.commentPermission ?: 1,
                                permissions?.viewPermission ?: 1),
                            content = content))
        // Transport exceptions are reported and returned with their message in the first two
        // fields. The outer catch covers serialization and parse failures without reporting them.
        val resp = try {
          it.transformer.transform(url, data)
        } catch (e: Exception) {
          ErrorReporter.report(e)
          return@async OpinionPost(e.message, e.message, null, e)
        }
        GsonProvider.getGson().fromJson(resp, OpinionPost::class.java)
      } catch (e: Throwable) {
        OpinionPost(throwable = e)
      }
    }
  }

  /**
   * Launches on the main thread in the activity's coroutine context. It checks or creates hashtags
   * first, then posts. The callback gets either the hashtag failure or the server response.
   */
  fun doPostArticle(content: String,
                    richContents: List<RichSpanItem>?,
                    activity: Activity,
                    permissions: UgcPublishPermissions?,
                    callback: OpinionCallback) {
    GlobalScope.launch(activity.coroutineContextFor() + Dispatchers.Main) {
      if (!HashtagGenerator.checkAndGenerateHashtag(content, richContents)) {
        callback.onPublish(OpinionPost(message = "create hashtag failed"))
        return@launch
      }

      // The content is sent as both the title and the body, with no forum ids.
      var resp = postArticle(content, null, content, richContents, permissions).await()

      // Only a response code of 0 posts the TimeSpan event, and that event goes out before the
      // callback runs.
      if (resp?.data?.code == 0) {
        OpinionNavigator.TimeSpan().let {
          it.startTime = resp.data!!.startTime
          it.endTime = resp.data!!.endTime
          EventBus.getDefault().post(it)
        }
      }

      callback.onPublish(resp)
    }
  }

  /**
   * Follows the same steps as doPostArticle, but runs on the fast main dispatcher and allows a
   * null callback.
   */
  fun doRepost(opinionRepostBean: OpinionPostRequest, activity: Activity, callback: OpinionEditorPage?) {
    GlobalScope.launch(activity.coroutineContextFor() + ExecutorProvider.fastMainDispatcher) {
      if (!HashtagGenerator.checkAndGenerateHashtag(opinionRepostBean.content, opinionRepostBean.richContents)) {
        callback?.onPublish(OpinionPost(message = "create hashtag failed"))
        return@launch
      }
      val resp = doRepostCommentOrArticle(opinionRepostBean).await()
      if (resp?.data?.code == 0) {
        // The sent request becomes the draft; a missing start or end time becomes 0 for the create
        // or update time.
        EventBus.getDefault().post(OpinionNavigator.PostDraft().apply {
          draft = opinionRepostBean
          createTime = resp.data?.startTime ?: 0L
          updateTime = resp.data?.endTime ?: 0L
        })
        // The Slot event is posted after the draft event.
        EventBus.getDefault().post(OpinionNavigator.Slot(1))
      }
      callback?.onPublish(resp)
    }
  }

  /**
   * Runs in a new scope that is not tied to any lifecycle. It requests the article by group and
   * item id and parses only the first entry of data.items. The callback is skipped on a blank
   * response, a first entry that is not an object, or any exception.
   */
  fun loadArticleByGid(groupId: Long, itemId: Long, category: String, categoryConfigMark: String, callback: (CellRef?) -> Any?) {
    CoroutineScope(ExecutorProvider.apiDispatcher).launch {
      val descriptor = UrlBuilder(ApiConstants.ARTICLE_BY_GID_URL)
      descriptor.addParam("group_id", groupId)
      descriptor.addParam("item_id", itemId)
      try {
        val response = NetworkClient.getInstance().get(descriptor.build())
        if (response.isNullOrBlank()) {
          return@launch
        }

        val obj = JSONObject(response)
        val dataItem = obj.getJSONObject("data")
        if (dataItem == null) {
          return@launch
        }

        val cellItems = dataItem.getJSONArray("items")
        if (cellItems == null) {
          return@launch
        }

        val cellItem = cellItems.get(0)
        if (cellItem !is JSONObject) {
          return@launch
        }

        val cellType = cellItem.optInt("cell_type", 0)
        // Converts seconds to milliseconds, so 12.5 becomes 12500. A missing key gives NaN, which
        // toLong turns into 0.
        val cellBhotTime = (cellItem.optDouble("behot_time") * 1000).toLong()

        val results = ArrayList<CellRef>()
        // parseArticleCell appends the parsed cells to results.
        ArticleFeedLoader.parseArticleCell(cellType, category, categoryConfigMark, cellBhotTime, cellItem, results, false)

        // The callback runs on the main thread, with null if parsing added no cell.
        withContext(Dispatchers.Main) {
          callback(results.getOrNull(0))
        }
      } catch (e: Exception) {
        ErrorReporter.report(e)
      }
    }
  }

  /**
   * Shows a long generic error toast when the network is available, and a short network error
   * toast otherwise.
   */
  fun showErrorTip(act: Activity) {
    if (NetworkUtils.isNetworkAvailable(act)) {
      ToastUtils.show(R.string.opinion_ugc_error_tip_post_others, Toast.LENGTH_LONG)
    } else {
      ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
    }
  }
}
