/*
 * Builds share data for an article by passing its core fields to the ShareContent constructor and
 * then filling the remaining share fields from the article. When the article is a repost with a
 * repost model, the media name and avatar come from that model, and a reposted video replaces the
 * video details; otherwise they come from the article itself.
 */
package com.ss.android.application.article.share

import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.base.ShareConfig
import com.ss.android.share.ShareContent

class ArticleShareContent(article: Article) : ShareContent(
        article.mTitle,
        article.mAbstract, article.mShareUrl, article.mContent, article.mGroupId, article.mItemId,
        article.mImprId, article.mMediaId, article.mArticleClass) {
 private val article = article
    init {
        fromSpecialDetail = article.isSpecialDetail()
        fromMultiSpecialDetail = article.isVideoSpDetail()

        val shareVideoMultiImage = ShareConfig.getInstance().shareWhatsappCardForVideoAndMultiImage
        // A config flag picks the first image URL over the cover image URL.
        setShareItemImageUri(if (shareVideoMultiImage.value) article.getFirstImageUrl() else article.getCoverImageUrl())

        // Falls back to the source when the author name is null or empty.
        val sourceOrName = if (article.mAuthorName.isNullOrEmpty()) {
             article.mSource
        } else {
            article.mAuthorName
        }
        setItemAuthorName(sourceOrName)
        itemLiked = article.isItemLiked()
        setWhatsappShareCount(article.mShareCount)
        // Replaces the abstract given to the superclass constructor with the article content.
        setAbstract(article.mContent)
        setVideoShareDownloadEnable(article.mEnableVideoShareDownload)
        // Video URL and id are filled in only when the article has a video.
        val articleVideo = article.mVideo
        if (articleVideo != null) {
            setVideoUrl(articleVideo.videoShareDownloadUrl)
            setVideoId(articleVideo.id)
        }
        setVerifiedContent(article.getAuthorVerifyInfo())
        setShareImageUrl(article.shareImageUrl)
        // The repost branch needs both a nonzero mHasRepost and a non-null repost model; otherwise
        // the else branch runs.
        if ((article.mHasRepost != 0 && article.repostArticleModel != null)) {
            // The returned pair holds the media name first and the avatar URL second.
            val shareInfo = article.repostArticleModel!!.buildShareRichTitle(itemType, articleClass)
            val mediaName = shareInfo.first
            val mediaAvatarUrl = shareInfo.second
            // A reposted video marks the content as special detail and overrides the video URL, id
            // and download flag set earlier from the article.
            if (article.repostArticleModel!!.video != null) {
                fromSpecialDetail = true
                setMediaName(mediaName)
                setMediaAvatarUrl(mediaAvatarUrl)
                setVideoUrl(article.repostArticleModel!!.video!!.videoShareDownloadUrl)
                setVideoId(article.repostArticleModel!!.video!!.id)
                setVideoShareDownloadEnable(article.repostArticleModel!!.enableVideoShareDownload)
            } else {
                setMediaName(mediaName)
                setMediaAvatarUrl(mediaAvatarUrl)
            }
        } else {
            // Without a repost, the rich title is the media name and the author's avatar its avatar.
            setMediaName(article.mRichTitle)
            setMediaAvatarUrl(article.getAuthorAvatarUrl())
            setVideoShareDownloadEnable(article.mEnableVideoShareDownload)
            val video = article.mVideo
            if (video != null) {
                setVideoUrl(video.videoShareDownloadUrl)
                setVideoId(video.id)
            }
        }
    }
}
