/*
 * Keeps its own copy of a fixed set of counters and flags taken from an Article, so later calls
 * can tell whether that article's state moved since the copy was taken. hasChanged compares the
 * copy with a live article, and updateFrom overwrites the copy. Until updateFrom runs, hasChanged
 * keeps returning true for the same difference.
 */
package com.ss.android.application.article.feed.holder.snapshot

import com.ss.android.application.article.article.Article

class ArticleStateSnapshot(article: Article) {
    /**
     * Each field is copied once when the object is built. The snapshot holds no reference to the
     * article, so later edits to it show up only through hasChanged.
     */
    private var mGroupId = article.mGroupId
    private var mItemId = article.mItemId
    private var mUserSubscription = article.mUserSubscription
    private var mShareCount = article.mShareCount
    private var mRepostCount = article.mRepostCount
    private var mUserDigg = article.mUserDigg
    private var mDiggCount = article.mDiggCount
    private var mBuryCount = article.mBuryCount
    private var mCommentCount = article.mCommentCount
    private var mReadTimestamp = article.mReadTimestamp

    // mItemId is stored but not compared
    fun hasChanged(article: Article): Boolean {
        // Returns true as soon as any one compared field differs. For example, a digg count of 10
        // stored and 11 on the article gives true.
        return mGroupId != article.mGroupId || mUserDigg != article.mUserDigg
                || mDiggCount != article.mDiggCount || mBuryCount != article.mBuryCount
                || mCommentCount != article.mCommentCount || mReadTimestamp != article.mReadTimestamp
                || mUserSubscription != article.mUserSubscription || mShareCount != article.mShareCount
                || mRepostCount != article.mRepostCount
    }

    /**
     * Copies every stored field, including mItemId, so a following hasChanged on the same
     * unchanged article returns false.
     */
    fun updateFrom(article: Article) {
        mGroupId = article.mGroupId
        mItemId = article.mItemId
        mUserSubscription = article.mUserSubscription
        mShareCount = article.mShareCount
        mRepostCount = article.mRepostCount
        mUserDigg = article.mUserDigg
        mDiggCount = article.mDiggCount
        mBuryCount = article.mBuryCount
        mCommentCount = article.mCommentCount
        mReadTimestamp = article.mReadTimestamp
    }
}
