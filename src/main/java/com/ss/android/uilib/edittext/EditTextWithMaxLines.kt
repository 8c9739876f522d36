/*
 * Limits an EditText to maxInputLines lines. User edits that go past the limit are cut or undone
 * by a TextWatcher. Lowering the limit truncates the text but keeps the full text in state, so
 * raising the limit again restores it. setSelfChangeText marks changes made by the view itself, so
 * the watcher does not treat them as user input.
 */
package com.ss.android.uilib.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

/**
 * 可以设置最大行数限制的EditText
 */
open class EditTextWithMaxLines(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : EditText(context, attrs, defStyleAttr) {

    /**
     * 记录当前EditText未超出行数限制时的文本/行数，用于以后恢复最大行数时赋值
     */
    private class LineLimitState(
        var content: String = "",
        var lineCount: Int = 1,
    )

    var maxInputLines: Int = Int.MAX_VALUE
        set(new) {
            // Drops one trailing newline-separated segment per line over the limit, using the
            // already updated field. Saved "a\nb\nc\nd" with 4 lines and limit 2 gives "a\nb"; a
            // text without newlines is kept whole.
            val getSubContent =
            {
                var subContent = state.content
                (0 until (state.lineCount - maxInputLines)).forEach { _ ->
                    subContent = subContent.substringBeforeLast("\n", subContent)
                }
                subContent
            }
            val old = field
            field = new
            // 行数减少时，进行校验，如果当前文本超出行数需要截断
            if (new < old && lineCount > new) {
                // The full text is saved only on the first truncation, so repeated lowering always
                // cuts from the original text.
                if (state.content.isEmpty()) {
                    // 第一次触发设置文本时或用户新改变了输入文本时，记录当前行数
                    state.content = text.toString()
                    state.lineCount = lineCount
                }
                setSelfChangeText(getSubContent())

            } else {
                // 在截断状态的时候改动行数
                if (state.content.isNotEmpty()) {
                    setSelfChangeText(getSubContent())
                    // Once the limit covers every saved line, the full text is back and nothing
                    // more needs restoring.
                    if (new >= state.lineCount) { // 此时是恢复的，就清除内容
                        state.content = ""
                    }
                }
            }

        }

    /**
     * Set just before setText. The synchronous afterTextChanged reads it and clears it, skipping
     * only that one change.
     */
    private var selfChanging = false // 文本的改变是EditText内部引起的

    private val state = LineLimitState()

    init {
        addTextChangedListener(object : TextWatcher {
            private var beforeText = ""
            override fun afterTextChanged(s: Editable?) {
                if (selfChanging) {
                    selfChanging = false
                } else {
                    // Any user edit drops the saved full text, so a later limit increase cannot
                    // restore stale content.
                    state.content = "" // 用户改变了输入文本，之前记录的文本不再使用
                    if (lineCount > maxInputLines) { // 增加文本后行数超出限制不能输入，减少按照限制截断输入
                        if(lineCount - maxInputLines >= 2) {
                            // 当前行数超过最大限制有超过一行
                            val end = layout.getLineStart(maxInputLines)
                            // Keeps text up to the start of line maxInputLines and drops a newline
                            // just before the cut. With limit 2 and five lines, the first two
                            // lines remain without their final newline.
                            setSelfChangeText(text?.toString()?.let { it.substring(0, if (it.getOrNull(end - 1) == '\n') end - 1 else end) })
                        } else {
                            // When the text goes over by exactly one line, the edit is rejected by
                            // restoring the text from before the change.
                            setSelfChangeText(beforeText)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s?.toString() ?: ""
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    fun setSelfChangeText(text: CharSequence?) {
        selfChanging = true
        setText(text)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        if (text != null) {
            try {
                // Moves the cursor to the end after every text change; any exception from this is
                // ignored.
                setSelection(text.length)
            } catch (ex: Exception) {
                // ignore
            }
        }
    }
}
