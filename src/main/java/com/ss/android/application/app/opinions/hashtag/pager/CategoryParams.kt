/*
 * Carries one pager tab's category, forum id and related hashtag, all defaulting to null or zero.
 */
package com.ss.android.application.app.opinions.hashtag.pager

data class CategoryParams(val category: String? = null, val forumId: Long = 0, val relatedHashtag: String? = null) {

    override fun toString() = "ParamWrapper(category=$category, forumId=$forumId, hashtagRelated=$relatedHashtag)"

}
