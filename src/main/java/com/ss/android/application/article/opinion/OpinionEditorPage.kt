package com.ss.android.application.article.opinion

import com.ss.android.application.article.opinion.ugc.OpinionPost

/**
 * The editor's publish callback (a repost opened through OpinionNavigator): handed the OpinionPost.
 * Its users take the result under one of several names; onPublish hands it to each of them.
 */
interface OpinionEditorPage : OpinionCallback {
    override fun onPublish(post: OpinionPost) {
        onPostResult(post)
        onRepostResult(post)
        onPublished(post)
        onPostFinished(post)
    }

    fun onPostResult(post: OpinionPost) {}

    fun onRepostResult(post: OpinionPost) {}

    fun onPublished(post: OpinionPost) {}

    fun onPostFinished(post: OpinionPost) {}
}
