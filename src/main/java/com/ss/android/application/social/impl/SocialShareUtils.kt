/*
 * Turns a share summary into a card model chosen by the kind of content, and decides whether image
 * summaries get the link card layout. buildShareSummary takes the first matching branch of a when
 * block, so branch order decides the card. isVideoAndMultiImageCardEnabled combines the summary's
 * image list with a ShareConfig switch.
 */
package com.ss.android.application.social.impl

import android.content.Context
import com.ss.android.application.article.share.base.ShareConfig
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.card.Card
import com.ss.android.buzz.card.ImageCard
import com.ss.android.buzz.card.LinkCard
import com.ss.android.buzz.card.UserCard
import com.ss.android.buzz.card.VideoCard
import com.ss.android.share.IShareSummary
import com.ss.android.uilib.richspan.RichSpanContent
import com.ss.android.uilib.richspan.UserHeaderInfo

fun IShareSummary.buildShareSummary(
  context: Context,
  position: Int
): Card {
  // Branches are tried in order: shareType 1 gives a user card before isVideo is checked, and a
  // video never reaches the link card branch even when it has images.
  return when {
    shareType == 1 -> {
      UserCard(
        userName ?: "",
        userAvatarUrl ?: "",
        userDescription,
        userLink ?: "",
        position,
        context.getString(R.string.app_name),
        userAuthorInfo
      )
    }
    isVideo -> {
      VideoCard(
        title ?: "",
        UserHeaderInfo(
          userName ?: "",
          userAvatarUrl ?: "",
          position,
          context.getString(R.string.app_name),
          authorInfo = userAuthorInfo
        ),
        RichSpanContent(
          content,
          richSpan,
          isVideo,
          imageList
        ),
        if (bannerType == 0) 0 else R.drawable.buzz_share_banner,
        articleType.equals("canvas", true)
      )
    }
    isVideoAndMultiImageCardEnabled() -> {
      LinkCard(
        title ?: "",
        UserHeaderInfo(
          userName ?: "",
          userAvatarUrl ?: "",
          position,
          context.getString(R.string.app_name),
          authorInfo = userAuthorInfo
        ),
        RichSpanContent(
          content,
          richSpan,
          isVideo,
          imageList
        ),
        if (bannerType == 0) 0 else R.drawable.buzz_share_banner,
        articleType.equals("canvas", true)
      )
    }
    else -> {
      ImageCard(
        title ?: "",
        UserHeaderInfo(
          userName ?: "",
          userAvatarUrl ?: "",
          position,
          context.getString(R.string.app_name),
          authorInfo = userAuthorInfo
        ),
        RichSpanContent(
          content,
          richSpan,
          isVideo,
          imageList
        ),
        if (bannerType == 0) 0 else R.drawable.buzz_share_banner,
        articleType.equals("canvas", true))
    }
  }
}

/**
 * True only when the summary has at least one image and the config switch is on; a null list and
 * an empty list both count as no images.
 */
fun IShareSummary.isVideoAndMultiImageCardEnabled() =
  !imageList.isNullOrEmpty() && ShareConfig.getInstance().shareWhatsappCardForVideoAndMultiImage.value
