package com.ss.android.application.article.detail.newdetail.comment

import android.content.Context
import com.ss.android.framework.AppContextHolder

/** Unsent comment texts, kept per group and item (and replied comment). */
class CommentDraftStore private constructor() {
    private val prefs
        get() = AppContextHolder.context?.getSharedPreferences("comment_drafts", Context.MODE_PRIVATE)

    fun removeDraft(groupId: Long, itemId: Long, replyId: Long? = null) {
        val key = if (replyId == null) "${groupId}_$itemId" else "${groupId}_${itemId}_$replyId"
        prefs?.edit()?.remove(key)?.apply()
    }

    companion object {
        private val instance = CommentDraftStore()

        @JvmStatic
        fun getInstance() = instance
    }
}
