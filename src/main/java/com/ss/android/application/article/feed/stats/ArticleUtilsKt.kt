/*
 * Derives feed display data from articles: a cover image, an integer cell type chosen from the
 * article's list style, and a merge that refreshes an article from another copy. getCellType
 * handles direct styles itself and hands style 54 to getRepostCellType. That helper bases the type
 * on the reposted article, reports unexpected styles through ErrorReporter, and falls back to 47.
 */
package com.ss.android.application.article.feed.stats

import android.text.TextUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.statistic.ErrorReporter

/**
 * Takes the large image, else the middle one, else the first non-null entry of the image list; the
 * result is null when all are missing or the list holds only nulls.
 */
val Article.coverImage: ImageInfo?
    get() = mLargeImage ?: mMiddleImage ?: mImageInfoList?.firstOrNull { it != null }

/**
 * A null cell or article gives 47. Style 56 is checked first and gives 64 when its forum is marked
 * deleted, else 56. Styles 47 to 53 map to themselves, 54 is resolved from the reposted article,
 * and any other style gives 47.
 */
fun getCellType(cell: CellRef?): Int {
    val article = cell?.article
    if (article != null && article.mListStyle == 56) {
        val repostForum = article.mRepostForum
        return if (repostForum != null && repostForum.deleted) {
            64
        } else 56
    }
    if (article == null) {
        return 47
    }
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

/**
 * For inner styles 47 to 53 the result is the inner style plus ten, so an inner 48 yields 58. A
 * deleted or forbidden inner article yields 64, and a missing one is reported and yields 47.
 */
private fun getRepostCellType(article: Article): Int {
    val repostArticle = article.mRepostArticle
    if (repostArticle == null) {
        val throwable = RuntimeException("Unexpected article list style!")
        ErrorReporter.reportError(throwable)
        return 47
    }

    if (repostArticle.isDeletedOrForbidden) {
        return 64
    }

    val listStyle = repostArticle.mListStyle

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
                // Computing the type also copies the inner forum onto the outer article.
                article.mRepostForum = repostArticle.mRepostForum
                56
            } else {
                55
            }
        }
        55 -> 55
        else -> {
            // Unknown inner styles are reported and then shown as 47.
            ErrorReporter.reportException(RuntimeException("Unexpected $listStyle List Style!"))
            47
        }
    }
}

/**
 * Copies onto article only the fields that are non-null, or non-empty for strings, in source;
 * other fields keep their current value. Nothing happens if either argument is null.
 */
fun mergeArticle(article: Article?, source: Article?) {
    if (source == null || article == null) {
        return
    }

    if (source.mImageList != null) {
        article.mImageList = source.mImageList
    }

    if (source.mLargeImage != null) {
        article.mLargeImage = source.mLargeImage
    }
    if (!TextUtils.isEmpty(source.mLargeImageJson)) {
        article.mLargeImageJson = source.mLargeImageJson
    }

    if (source.mMiddleImage != null) {
        article.mMiddleImage = source.mMiddleImage
    }
    if (!TextUtils.isEmpty(source.mMiddleImageJson)) {
        article.mMiddleImageJson = source.mMiddleImageJson
    }

    if (!TextUtils.isEmpty(source.mSource)) {
        article.mSource = source.mSource
    }
    if (!TextUtils.isEmpty(source.mSrcUrl)) {
        article.mSrcUrl = source.mSrcUrl
    }

    if (source.mSubscribeItem != null) {
        article.mSubscribeItem = source.mSubscribeItem
    }

    if (!TextUtils.isEmpty(source.mTitle)) {
        article.mTitle = source.mTitle
    }

    if (source.mVideo != null) {
        article.mVideo = source.mVideo
    }
    if (!TextUtils.isEmpty(source.mVideoDetailStr)) {
        article.mVideoDetailStr = source.mVideoDetailStr
    }

    if (!TextUtils.isEmpty(source.mShareUrl)) {
        article.mShareUrl = source.mShareUrl
    }

    if (source.mRepostArticle != null) {
        article.mRepostArticle = source.mRepostArticle
    }
    // The JSON fields are checked only for null, unlike the string fields above, which also skip
    // empty values.
    if (source.mRepostArticleJson != null) {
        article.mRepostArticleJson = source.mRepostArticleJson
    }

    if (source.mRepostForum != null) {
        article.mRepostForum = source.mRepostForum
    }
    if (source.mRepostForumJson != null) {
        article.mRepostForumJson = source.mRepostForumJson
    }

    // These are overwritten unconditionally, so a zero count in source replaces a nonzero one.
    article.setDeleted(source.isDeletedOrForbidden)
    article.mDiggCount = source.mDiggCount
    article.mBuryCount = source.mBuryCount

    article.mLikeCount = source.mLikeCount
    article.mRepostCount = source.mRepostCount
    article.mShareCount = source.mShareCount
    article.mViewCount = source.mViewCount
    article.mRepinCount = source.mRepinCount

    article.mRecommendCount = source.mRecommendCount
}
