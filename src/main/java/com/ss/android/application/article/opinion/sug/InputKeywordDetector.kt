/*
 * Watches an edit box and tracks a mention or hashtag keyword as it is typed, calling
 * onKeywordDetected with the text from the trigger character up to the end of each edit. All the
 * work is in onTextChanged. An inserted chunk starting with '#' or '@' opens a keyword at its
 * start, and later edits extend it. A space in an insertion, or a deletion that reaches
 * keywordStart, closes it through reset. keywordActive, keywordStart and triggerChar carry state
 * between calls.
 */
package com.ss.android.application.article.opinion.sug

import android.text.Editable
import android.text.TextWatcher
import com.ss.android.utils.kit.Logger

/**
 * 检测编辑框里面的有效keyword。按照规则当前支持@，#两个触发keyword。
 * 所有的触发字符在TRIGGER_CHARS里面。
 * keyword匹配的结果以回调形式返回。
 */
abstract class InputKeywordDetector: TextWatcher {
    /**
     * 是否当前有可用的keyword前缀（只检测前缀，不管结尾。但是中间出现空格认为无效）
     */
    var keywordActive = false
        private set

    /**
     * 当前的关键字的起始位置
     */
    var keywordStart = -1
        private set
    private var suppressed = false
    /**
     * The trigger of the latest opened keyword, passed along with every detected keyword.
     */
    private var triggerChar: Char? = null

    /**
     * 为true时忽略所有的文本变化
     */
    fun setSuppressed(suppressed: Boolean) {
        this.suppressed = suppressed
    }

    open fun reset() {
        keywordActive = false
        keywordStart = -1
    }

    override fun afterTextChanged(s: Editable?) {
        Logger.debug(TAG, "afterTextChanged s: $s")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        Logger.debug(TAG, "beforeTextChanged s: $s, start: $start, count: $count, after: $after")
    }

    /**
     * 如果已经到了空格，判定为失效
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        Logger.debug(TAG, "onTextChanged s: $s, start: $start, before: $before, count: $count")
        // While suppressed, edits are ignored outright and the keyword state stays as it was.
        if(suppressed) {
            return
        }
        // 这个s里面存放的是整个输入框里面的内容
        if (s != null) {
            val end = start + count
            // Only insertions or same-length replacements with in-bounds ranges come here. For
            // example, typing '@' after "hi " gives start 3, before 0 and count 1, so end is 4,
            // subStr is "@" and a keyword opens at 3.
            if (count >= before && start >= 0 && s.length > start && end >= 0 && s.length >= end) {
                // 查找有效的trigger char。目前只有@，#两个
                val subStr = s.subSequence(start, end).toString()
                // Only the first character of the inserted chunk can open a keyword.
                when (subStr.firstOrNull()) {
                    '#' -> {
                        keywordActive = true
                        keywordStart = start
                        triggerChar = '#'
                    }
                    '@' -> {
                        keywordActive = true
                        keywordStart = start
                        triggerChar = '@'
                    }
                }
                if (keywordActive && subStr.contains(' ')) {
                    // 如果当前有效，但是出现了空格，则判定为当前无效果。
                    reset()
                }
            } else if (count < before && keywordActive && keywordStart >= end) {
                // 如果待删除字符已经到了keywordStart则判定该keyword已经无效，回复到无效状态
                reset()
            }
            // For example, typing 'a' after the "@" at 3 gives end 5 and reports "@a". Deleting
            // that 'a' (start 4, count 0, end 4) still reports "@".
            if (keywordActive && keywordStart < end) {
                // 在keyword的结尾增加了字符的情况下才回调
                if (keywordStart >= 0 && s.length > keywordStart && end >= 0 && s.length >= end) {
                    // 当前的keyword类型为部分关键字，从keywordStart到现在end的部分
                    val keywords = s.subSequence(keywordStart, end)
                    onKeywordDetected(keywords, triggerChar)
                    Logger.debug(TAG, "keywords $keywords")
                }
            }
        }
    }

    /**
     * Called synchronously from onTextChanged; the default does nothing.
     */
    open fun onKeywordDetected(keyword: CharSequence?, triggerChar: Char?) {}

    companion object {
        @JvmField
        val TAG: String = InputKeywordDetector::class.java.simpleName

        /**
         * 所有的有效trigger char，目前只有@，#两个
         */
        @JvmField
        val TRIGGER_CHARS = listOf('@','#')
    }
}
