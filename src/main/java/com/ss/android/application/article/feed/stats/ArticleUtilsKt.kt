package com.ss.android.application.article.feed.stats

import android.text.TextUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.statistic.ErrorReporter

/**
 * Prefers the large image, then the middle one, then the first non-null list entry; null if none
 * exist.
 */
val Article.coverImage: ImageInfo?
    get() = mLargeImage ?: mMiddleImage ?: mImageInfoList?.firstOrNull { it != null }

fun getCellType(cell: CellRef?): Int {
    val article = cell?.article
    // Style 56 is handled first: a deleted repost forum turns it into 64.
    if (article != null && article.mListStyle == 56) {
        val repostForum = article.mRepostForum
        return if (repostForum != null && repostForum.deleted) {
            64
        } else 56
    }
    // A missing cell or article falls back to 47.
    if (article == null) {
        return 47
    }
    // Known styles map to themselves, 54 is resolved from the reposted article, and anything else
    // becomes 47.
    return when (article.mListStyle) {
        47 -> 47
        48 -> 48
        52 -> 52
        53 -> 53
        49 -> 49
        50 -> 50
        51 -> 51
        54 -> getRepostCellType(article)
        else -> 47
    }
}

private fun getRepostCellType(article: Article): Int {
    val repostArticle = article.mRepostArticle
    if (repostArticle == null) {
        val throwable = RuntimeException("Unexpected article list style!")
        ErrorReporter.reportError(throwable)
        return 47
    }

    // Deleted or forbidden reposted content gives 64 whatever its style.
    if (repostArticle.isDeletedOrForbidden) {
        return 64
    }

    val listStyle = repostArticle.mListStyle

    // Inner styles 47 to 53 map to 57 to 63, the inner style plus 10.
    return when (listStyle) {
        47 -> 57
        48 -> 58
        49 -> 59
        50 -> 60
        51 -> 61
        52 -> 62
        53 -> 63
        56 -> {
            ErrorReporter.reportException(RuntimeException("Unexpected List Style!"))
            // A repost of a forum repost keeps the inner forum, or falls back to style 55
            if (repostArticle.mRepostForum != null) {
                // Side effect: the outer article is changed to carry the inner forum.
                article.mRepostForum = repostArticle.mRepostForum
                56
            } else {
                55
            }
        }
        55 -> 55
        else -> {
            ErrorReporter.reportException(RuntimeException("Unexpected $listStyle List Style!"))
            47
        }
    }
}

/**
 * Copies onto article only the fields that are non-null, or non-empty for strings, in article2;
 * other fields keep their current value. Nothing happens if either argument is null.
 */
fun mergeArticle(article: Article?, article2: Article?) {
    if (article2 == null || article == null) {
        return
    }

    if (article2.mImageList != null) {
        article.mImageList = article2.mImageList
    }

    if (article2.mLargeImage != null) {
        article.mLargeImage = article2.mLargeImage
    }
    if (!TextUtils.isEmpty(article2.mLargeImageJson)) {
        article.mLargeImageJson = article2.mLargeImageJson
    }

    if (article2.mMiddleImage != null) {
        article.mMiddleImage = article2.mMiddleImage
    }
    if (!TextUtils.isEmpty(article2.mMiddleImageJson)) {
        article.mMiddleImageJson = article2.mMiddleImageJson
    }

    if (!TextUtils.isEmpty(article2.mSource)) {
        article.mSource = article2.mSource
    }
    if (!TextUtils.isEmpty(article2.mSrcUrl)) {
        article.mSrcUrl = article2.mSrcUrl
    }

    if (article2.mSubscribeItem != null) {
        article.mSubscribeItem = article2.mSubscribeItem
    }

    if (!TextUtils.isEmpty(article2.mTitle)) {
        article.mTitle = article2.mTitle
    }

    if (article2.mVideo != null) {
        article.mVideo = article2.mVideo
    }
    if (!TextUtils.isEmpty(article2.mVideoDetailStr)) {
        article.mVideoDetailStr = article2.mVideoDetailStr
    }

    if (!TextUtils.isEmpty(article2.mShareUrl)) {
        article.mShareUrl = article2.mShareUrl
    }

    if (article2.mRepostArticle != null) {
        article.mRepostArticle = article2.mRepostArticle
    }
    if (article2.mRepostArticleJson != null) {
        article.mRepostArticleJson = article2.mRepostArticleJson
    }

    if (article2.mRepostForum != null) {
        article.mRepostForum = article2.mRepostForum
    }
    if (article2.mRepostForumJson != null) {
        article.mRepostForumJson = article2.mRepostForumJson
    }

    // These are overwritten unconditionally, so a zero count in article2 replaces a nonzero one.
    article.setDeleted(article2.isDeletedOrForbidden)
    article.mDiggCount = article2.mDiggCount
    article.mBuryCount = article2.mBuryCount

    article.mLikeCount = article2.mLikeCount
    article.mRepostCount = article2.mRepostCount
    article.mShareCount = article2.mShareCount
    article.mViewCount = article2.mViewCount
    article.mRepinCount = article2.mRepinCount

    article.mRecommendCount = article2.mRecommendCount
}
