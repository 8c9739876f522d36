/*
 * Builds the share summary for a topic. The constructor maps a ShareContent onto the parent's long
 * positional argument list, then sets a share URL with tracking parameters and hands itself to the
 * scene's handler.
 */
package com.ss.android.application.app.topic

import android.content.Context
import android.os.Parcelable

import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.detailaction.ActionParam
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareContent

class TopicShareSummary : IShareSummary, Parcelable {
  /**
   * The 1/0 flag argument is 1 for every shareScene except 7 and 3. For example, scene 5 gives 1
   * and scene 3 gives 0.
   */
  constructor(context: Context, article: ShareContent, shareScene: Int, itemPosition: Int, pagePos: ActionParam) : super(shareScene, pagePos.paraName, null,
      article.title,
      article.groupId, null, article.content, null, null,
      ShareProxyActivity.getChannelName(shareScene),
      false, false, "", "", "", article.shareType,
      if (shareScene != 7 && shareScene != 3) 1 else 0, false, "", "",
      itemPosition, "", 0, null, null, 0, 0, null,
      0, null) {
    // Set share url
    shareUrl = ArticleShareHelper2.appendShareParams(article.shareUrl, sourcePosition, article.source,
        article.itemId.toString())

    // Runs after shareUrl is assigned, so the summary handed to prepareShare() already carries it.
    ShareProxyActivity.createHandler(shareScene).prepareShare(context, article, this)
  }
}
