package com.ss.android.application.article.detail.newdetail.comment

import android.content.Context
import com.ss.android.framework.AppContextHolder

/** Unsent comment texts, kept per group and item (and replied comment). */
class CommentDraftStore private constructor() {
    private val prefs
        get() = AppContextHolder.context?.getSharedPreferences("comment_drafts", Context.MODE_PRIVATE)

    private fun key(groupId: Long, itemId: Long, replyId: Long?) =
        if (replyId == null) "${groupId}_$itemId" else "${groupId}_${itemId}_$replyId"

    /** The saved text, or "" when there is none. */
    fun getDraft(groupId: Long, itemId: Long, replyId: Long? = null): String =
        prefs?.getString(key(groupId, itemId, replyId), null) ?: ""

    /** An empty text removes the draft. */
    fun saveDraft(groupId: Long, itemId: Long, replyId: Long?, text: String) {
        if (text.isEmpty()) {
            removeDraft(groupId, itemId, replyId)
        } else {
            prefs?.edit()?.putString(key(groupId, itemId, replyId), text)?.apply()
        }
    }

    fun removeDraft(groupId: Long, itemId: Long, replyId: Long? = null) {
        prefs?.edit()?.remove(key(groupId, itemId, replyId))?.apply()
    }

    companion object {
        private val instance = CommentDraftStore()

        @JvmStatic
        fun getInstance() = instance
    }
}
