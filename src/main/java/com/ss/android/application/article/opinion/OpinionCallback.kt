/*
 * Callback interface that receives an OpinionPost through onPublish.
 */
package com.ss.android.application.article.opinion

import com.ss.android.application.article.opinion.ugc.OpinionPost

interface OpinionCallback {
    fun onPublish(post: OpinionPost)
}
