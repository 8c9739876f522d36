/*
 * An EditText that watches for '@' and '#' trigger characters, looks up user or topic suggestions
 * and shows them in popups; picking one replaces the typed keyword with a colored span that
 * carries a user or forum id. Lookups check a small LRU cache first and otherwise run a network
 * search that is debounced by 200 ms. Every constructor runs setupWatchers, which installs three
 * things: the keyword detector, a TextWatcher that keeps spanRanges in step with the spans, and a
 * layout listener that dismisses the popups. onSelectionChanged reads spanRanges so the cursor
 * never rests inside a span. getRichContent and setRichContent convert the spans to and from
 * RichSpanItem lists.
 */
package com.ss.android.application.article.share

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.LruCache
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.crashlytics.android.Crashlytics
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.article.opinion.OpinionSettingsManager
import com.ss.android.application.article.opinion.sug.InputKeywordDetector
import com.ss.android.application.article.opinion.sug.SugSearchClient
import com.ss.android.application.article.opinion.sug.model.SugSearchResult.TopicResult
import com.ss.android.application.article.opinion.sug.model.SugSearchResult.UserResult
import com.ss.android.application.article.opinion.sug.statistics.InputEventLogger
import com.ss.android.application.article.opinion.sug.view.HashtagSugPopupWindow
import com.ss.android.application.article.opinion.sug.view.MentionSugPopupWindow
import com.ss.android.application.article.share.text.ForegroundColorMentionSpan
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.RichSpan.RichSpanItem
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.UrlUtils
import com.ss.android.utils.kit.Logger
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own layout listener and as the selection callback for both suggestion popups.
 */
class SimpleMentionEditText : AppCompatEditText, ViewTreeObserver.OnGlobalLayoutListener,
    HashtagSugPopupWindow.HashtagSelectCallback,
    MentionSugPopupWindow.MentionSelectCallback {

    /**
     * Rebuilt by afterTextChanged from every ForegroundColorMentionSpan and read by findSpanRange;
     * it is non-null from setupWatchers onward.
     */
    private var spanRanges: ArrayList<SpanRange>? = null
    /**
     * Created once and reused, so every setText posts the same cursor-to-end action.
     */
    private var setTextRunnable: Runnable? = null
    /**
     * Applies only to spans created after it is set; existing spans keep their color.
     */
    private var mentionTextColor: Int = 0
    /**
     * Stays null when settings enable neither trigger character; every use is null-checked, so
     * suggestions are then simply off.
     */
    private var sugController: InputKeywordDetector? = null

    /**
     * Set from the latest suggestion result, sent back as search_id on the next request and logged
     * on selection; the detector's reset sets it back to 0.
     */
    private var sugSearchId: Long = 0L
    private var sugKeyword: String? = null

    /**
     * Read only when the hashtag popup is first created, so setting it later has no effect on an
     * existing popup.
     */
    private var popupSugMarginBottom = 0

    /**
     * Picks the "click_at" or "text_at" label when a selection is logged; reset() clears it.
     */
    private var addKeyCharacterByClick = false
    private var appendSpaceWhenInsertUrl = false

    private var popupSugAboveFirst = true

    /**
     * Kept as Lazy objects so dismissSugPopups can check isInitialized without creating a popup.
     */
    private val mMentionSugPopupWindowDelegate: Lazy<MentionSugPopupWindow> =
        lazy { createMentionSugPopupWindow() }
    private val mHashtagSugPopupWindowDelegate: Lazy<HashtagSugPopupWindow> =
        lazy {
            HashtagSugPopupWindow(this.context).apply {
                this.selectCallback = this@SimpleMentionEditText
                setVerticalOffset(popupSugMarginBottom)
            }
        }

    companion object {
        val TAG: String = SimpleMentionEditText::class.java.simpleName
    }

    /**
     * Assigning a new job cancels the previous one through the delegate, so only the most recent
     * search can reach the popups.
     */
    private var mSugSearchJob: Job? by SugSearchJobCancelerA(null)

    /**
     * Created once so that removeCallbacks matches the same instance that postDelayed queued.
     */
    private val mShowMentionUserPopupWindowAction: Runnable by lazy { createShowMentionUserPopupWindowAction() }
    private val mShowHashtagSugPopupWindow: Runnable by lazy { createShowHashtagSugPopupWindowAction() }

    private val triggerKeyTypes = mutableListOf<Char>()

    /**
     * Eight entries each, keyed by the keyword text with the trigger characters trimmed off; both
     * are cleared on detach.
     */
    private var userSugCache = LruCache<CharSequence, UserResult>(8)
    private var topicSugCache = LruCache<CharSequence, TopicResult>(8)

    constructor(context: Context) : super(context) {
        setupWatchers()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupWatchers()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setupWatchers()
    }

    /**
     * Cancels the old job whenever the value changes to a different job or to null; assigning the
     * same job again does nothing.
     */
    private class SugSearchJobCancelerA(initialValue: Job?) :
        ObservableProperty<Job?>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: Job?, newValue: Job?) {
            if (oldValue != newValue) {
                oldValue?.cancel()
            }
        }
    }

    /**
     * Emits one item per span, with its start and length in the current text and an empty first
     * field, in the order getSpans returns them.
     */
    fun getRichContent(): ArrayList<RichSpanItem> {
        val richContent = ArrayList<RichSpanItem>()
        text?.apply {
            for (span in getSpans(0, length, ForegroundColorMentionSpan::class.java)) {
                val start = getSpanStart(span)
                val end = getSpanEnd(span)
                richContent.add(
                    RichSpanItem(
                        "",
                        start,
                        end - start,
                        span.richSpanType,
                        span.mentionUserId,
                        span.forumId,
                        span.urlPreview
                    )
                )
            }
        }

        return richContent
    }

    /**
     * Settings are read once per view, so changing them later does not add or remove trigger
     * characters.
     */
    private fun setupWatchers() {
        spanRanges = ArrayList(5)
        mentionTextColor = Color.RED

        if (OpinionSettingsManager.instance.settingsHolder.value.enableAtUser) {
            triggerKeyTypes.add('@')
        }
        if (OpinionSettingsManager.instance.settingsHolder.value.enablePostHashtag) {
            triggerKeyTypes.add('#')
        }

        if (triggerKeyTypes.isNotEmpty()) {
            sugController = object : InputKeywordDetector() {
                override fun onKeywordDetected(
                    cs: CharSequence?, // the keyword
                    type: Char?
                ) {
                    super.onKeywordDetected(cs, type)
                    if (triggerKeyTypes.contains(type)) {
                        // trim removes trigger characters from both ends, e.g. "@ann" becomes
                        // "ann" and "#tag#" becomes "tag".
                        val keyword = cs?.trim('@', '#') ?: ""
                        // The network search runs only when showSugPopupFor reports that the cache
                        // could not handle the keyword.
                        if (!showSugPopupFor(keyword, type)) {
                            loadSugSearchResultFromNetwork(keyword, type)
                        }
                    }
                }

                // Besides the base reset, this stops any search, drops pending show actions and
                // hides both popups, so no stale popup outlives the keyword.
                override fun reset() {
                    super.reset()
                    if (mSugSearchJob?.isActive == true) {
                        mSugSearchJob?.cancel()
                    }
                    addKeyCharacterByClick = false
                    sugSearchId = 0
                    removeCallbacks(mShowMentionUserPopupWindowAction)
                    removeCallbacks(mShowHashtagSugPopupWindow)
                    dismissSugPopups()
                }
            }
            addTextChangedListener(sugController)
        }

        this.addTextChangedListener(MentionTextWatcher())
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onMentionUserSelected(userName: String?, userId: Long) {
        InputEventLogger.logAtEvent(if (addKeyCharacterByClick) "click_at" else "text_at", sugSearchId, sugKeyword)
        val cur = this.selectionEnd

        var position = sugController?.keywordStart ?: 0
        val len = text?.length ?: 0

        if (position in 0..(cur - 1) && len > position && cur in 0..len) {
            //此时position标识的是'@'的位置
            val content = "@" + userName + ""
            // Suppressing the detector keeps the replacement from being read as new keyword input.
            sugController?.setSuppressed(true)
            text?.replace(position, cur, content)
            sugController?.setSuppressed(false)

            val span = ForegroundColorMentionSpan(mentionTextColor).apply {
                this.mentionUserId = userId
                this.richSpanType = 1
                this.srcContent = content
            }
            // Exclusive bounds keep text typed at either edge outside the span, so its length
            // stays equal to srcContent until the span itself is edited.
            text?.setSpan(span, position, position + content.length, Editable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Runs even when the guard failed: the detector is reset and a space is inserted at the
        // cursor.
        sugController?.reset()
        text?.insert(selectionEnd, " ")
    }


    /**
     * Same flow as the mention case, but the span is type 2 and carries forumId instead of a user
     * id.
     */
    override fun onHashtagSelected(hashtagName: String, forumId: Long) {
        InputEventLogger.logInputEvent(if (addKeyCharacterByClick) "click_at" else "text_at", sugSearchId, sugKeyword)
        var position = sugController?.keywordStart ?: 0
        val cur = this.selectionEnd
        val len = text?.length ?: 0
        if (position in 0..(cur - 1) && len > position && cur in 0..len) {
            //此时position标识的是'#'的位置
            val content = "#" + hashtagName + ""
            sugController?.setSuppressed(true)
            text?.replace(position, cur, content)
            sugController?.setSuppressed(false)

            val span = ForegroundColorMentionSpan(mentionTextColor).apply {
                this.forumId = forumId
                richSpanType = 2
                this.srcContent = content
            }
            text?.setSpan(span, position, position + content.length, Editable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sugController?.reset()
        text?.insert(selectionEnd, " ")
    }

    /**
     * The cursor move is posted rather than done inline, so it runs after the new text has been
     * fully applied.
     */
    override fun setText(text: CharSequence, type: TextView.BufferType) {
        super.setText(text, type)
        if (setTextRunnable == null) {
            setTextRunnable = Runnable {
                this@SimpleMentionEditText.text?.apply { setSelection(this.length) }
            }
        }
        post(setTextRunnable)
    }

    /**
     * A cursor at or before the keyword start ends keyword detection. Afterwards, a collapsed
     * cursor inside a span snaps to its nearest edge, and a range that starts or ends inside a
     * span is widened to cover the span.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        sugController?.apply {
            if (keywordActive) {
                if (selStart <= keywordStart) {
                    // cursor outside keywords, reset detector
                    reset()
                }
            }
        }

        val range = findSpanRange(selStart, selEnd) ?: return
        if (selStart == selEnd) {
            setSelection(range.snapToNearestEdge(selStart))
        } else {
            if (selEnd < range.end) {
                // Both adjustments read the original selStart and selEnd, not the result of the
                // other adjustment.
                setSelection(selStart, range.end)
            }
            if (selStart > range.start) {
                setSelection(range.start, selEnd)
            }
        }
    }

    /**
     * Any layout pass, such as a keyboard resize, hides the popups because their anchor position
     * may have moved.
     */
    override fun onGlobalLayout() {
        dismissSugPopups()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps the listener from being registered twice, since setupWatchers
        // already added it.
        viewTreeObserver.removeGlobalOnLayoutListener(this)
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeGlobalOnLayoutListener(this)
        super.onDetachedFromWindow()
        // Clearing the caches and resetting the detector cancels the search job and dismisses the
        // popups.
        userSugCache.evictAll()
        topicSugCache.evictAll()
        sugController?.reset()
    }

    /**
     * The isInitialized checks mean a popup is never created only to be dismissed.
     */
    private fun dismissSugPopups() {
        if (mMentionSugPopupWindowDelegate.isInitialized() && mMentionSugPopupWindow.isShowing)
            mMentionSugPopupWindow.dismiss()
        if (mHashtagSugPopupWindowDelegate.isInitialized() && mHashtagSugPopupWindow.isShowing)
            mHashtagSugPopupWindow.dismiss()
    }

    fun setMentionTextColor(mentionTextColor: Int) {
        this.mentionTextColor = mentionTextColor
    }

    fun getPopupSugAboveFirst(): Boolean {
        return popupSugAboveFirst
    }

    fun setPopupSugAboveFirst(popupSugAboveFirst: Boolean) {
        this.popupSugAboveFirst = popupSugAboveFirst
    }

    fun getPopupSugMarginBottom(): Int {
        return popupSugMarginBottom
    }

    fun setPopupSugMarginBottom(popupSugMarginBottom: Int) {
        this.popupSugMarginBottom = popupSugMarginBottom
    }

    fun getAddKeyCharacterByClick(): Boolean {
        return addKeyCharacterByClick
    }

    fun setAddKeyCharacterByClick(addKeyCharacterByClick: Boolean) {
        this.addKeyCharacterByClick = addKeyCharacterByClick
    }

    fun getAppendSpaceWhenInsertUrl(): Boolean {
        return appendSpaceWhenInsertUrl
    }

    fun setAppendSpaceWhenInsertUrl(appendSpaceWhenInsertUrl: Boolean) {
        this.appendSpaceWhenInsertUrl = appendSpaceWhenInsertUrl
    }


    /**
     * Builds spans from the items over richTitle. An item whose range falls outside the title is
     * logged and skipped, and a null forumId becomes 0. srcContent records the covered text so
     * that onTextChanged can later detect an edited span.
     */
    fun setRichContent(richTitle: String?, richSpans: List<RichSpanItem>?) {
        val spannableString = SpannableString(richTitle)
        if (richSpans != null) {
            for (item in richSpans) {
                val start = item.startIndex
                val len = item.spanLength
                val type = item.spanType
                val mentionId = item.mentionId
                val preview = item.preview
                val span = ForegroundColorMentionSpan(mentionTextColor)
                span.mentionUserId = mentionId
                span.forumId = item.forumId ?: 0L
                span.richSpanType = type
                span.urlPreview = preview
                val end = start + len
                if(start >= 0 && end<=spannableString.length && start <= end) {
                    span.srcContent = spannableString.subSequence(start, end)
                    spannableString.setSpan(span, start, end, Editable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    Crashlytics.logException(Exception("richContent is out bounds of richTitle ${spannableString}"))
                }
            }
        }

        // Goes through the setText override, so the cursor moves to the end, and the TextWatcher
        // rebuilds spanRanges.
        setText(spannableString)
    }

    /**
     * Returns the first range that has either given position strictly inside it.
     */
    private fun findSpanRange(start: Int, end: Int): SpanRange? {
        return spanRanges?.find { it.containsRange(start, end) }
    }

    /**
     * Returns true when a cache hit handled the keyword. A cached user result with no users
     * dismisses the popup and returns false, so the network is queried again. Any cached topic hit
     * returns true, and an empty topic list with a non-empty keyword offers the keyword itself as
     * a new topic.
     */
    private fun showSugPopupFor(
        keyword: CharSequence?,
        type: Char?
    ): Boolean {
        if (type == '@') {
            userSugCache.get(keyword)?.let { _cache ->
                sugKeyword = keyword.toString()
                sugSearchId = _cache.searchId
                if (!_cache.users.isNullOrEmpty()) {
                    mMentionSugPopupWindow.setData(_cache.users)
                    removeCallbacks(mShowMentionUserPopupWindowAction)
                    // The pending show is removed first so only one is queued; the popup is
                    // positioned when the 200 ms delay ends.
                    postDelayed(mShowMentionUserPopupWindowAction, 200)
                    return true
                }
                // no sug user
                mMentionSugPopupWindow.dismiss()
            }
        } else if (type == '#') {
            topicSugCache.get(keyword)?.let { topicResult ->
                sugKeyword = keyword?.toString()
                sugSearchId = topicResult.searchId
                val data = topicResult.topics?.toMutableList() ?: mutableListOf()
                if (data.isEmpty() && keyword?.isNotEmpty() == true) {
                    data.add(BuzzTopic(keyword = keyword.toString()))
                }
                if (data.isEmpty()) {
                    // no result
                    mMentionSugPopupWindow.dismiss()
                } else {
                    // show result
                    mHashtagSugPopupWindow.setData(data)
                    removeCallbacks(mShowHashtagSugPopupWindow)
                    postDelayed(mShowHashtagSugPopupWindow, 200)
                }
                return true
            }
        }
        return false
    }

    private inner class MentionTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            Logger.debug(TAG, "beforeTextChanged(charSequence: $charSequence, start: $start, count: $count, after: $after)")
            // Only logs when existing characters are replaced by more characters over the start of
            // a span; the text is not changed here.
            if (after > count && count > 0) {
                val range = findSpanRange(start, 0) ?: return
                Crashlytics.logException(Exception("copy/paste characters intent to expand span, charSequence beforeTextChanged " +
                        "$charSequence, span range(${range.start}, ${range.end})" +
                        ", count $count, after $after"))
            }
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            Logger.debug(TAG, "onTextChanged(charSequence: $charSequence, start: $start, before: $before, count: $count)")

            if (count > 1 && appendSpaceWhenInsertUrl) {
                text?.let { text ->
                    val input = text.toString().substring(start, start + count)
                    if (UrlUtils.isUrl(input) && !input.contains(" ")) {
                        // The replace re-enters this watcher, but the new input contains a space,
                        // so the URL branch does not run again.
                        if (start != 0) {
                            text.replace(
                                start, start + count,
                                if (text.length > count) {
                                    if (text[start - 1] == ' ') {
                                        "$input "
                                    } else {
                                        " $input "
                                    }
                                } else {
                                    " $input "
                                }
                            )
                        } else {
                            text.replace(start, start + count, "$input ")
                        }

                        // Returning skips the span check for this change.
                        return
                    }
                }
            }

            // On a deletion, the first span whose length no longer matches srcContent is deleted
            // whole. Example: backspacing the last character of "@anna" at 3..8 leaves 3..7, so
            // 3..7 is removed. A span with a null srcContent is also deleted here. The loop stops
            // after one deletion because that deletion re-enters this watcher, which then checks
            // the remaining spans.
            if(before > count) {
                // check span
                text?.apply {
                    for (span in getSpans(0, length, ForegroundColorMentionSpan::class.java)) {
                        val spanStart = getSpanStart(span)
                        val spanEnd = getSpanEnd(span)
                        if (span.srcContent != null && spanEnd - spanStart == span.srcContent!!.length)
                            continue

                        text?.delete(spanStart, spanEnd)
                        break
                    }
                }
            }
        }

        override fun afterTextChanged(editable: Editable) {
            Logger.debug(TAG, "afterTextChanged(editable: $editable)")
            // Rebuilt after every change so that the ranges match the span positions after any
            // shift.
            spanRanges!!.clear()
            text?.apply {
                for (span in getSpans(0, length, ForegroundColorMentionSpan::class.java)) {
                    val start = getSpanStart(span)
                    val end = getSpanEnd(span)
                    spanRanges!!.add(SpanRange(start, end))
                }
            }
        }
    }

    /**
     * Holds a span's start and end as they were at the last afterTextChanged.
     */
    private inner class SpanRange(var start: Int, var end: Int) {
        fun containsRange(start: Int, end: Int): Boolean {
            // True when either position lies strictly inside the span. For a span at 3..8,
            // positions 4 to 7 match, but 3 and 8 do not, so snapping to an edge does not trigger
            // again.
            return this.start + 1 <= start && this.end - 1 >= start || this.start + 1 <= end && this.end - 1 >= end
        }

        /**
         * Ties go to the end. For a span at 3..8, position 5 gives 2-3 < 0 and snaps to 3, while
         * position 6 gives 3-2 ≥ 0 and snaps to 8.
         */
        fun snapToNearestEdge(position: Int): Int {
            val distFromStart = position - start
            val distFromEnd = end - position
            return if (distFromStart - distFromEnd >= 0) {
                // snap to end
                end
            } else {
                // snap to start
                start
            }
        }
    }


    /**
     * Each call replaces mSugSearchJob, which cancels the earlier job. Keystrokes less than 200 ms
     * apart therefore cancel the pending request before it is sent.
     */
    private fun loadSugSearchResultFromNetwork(keyword: CharSequence?, keywordType: Char?) {
        // if present, cancel previous request
        mSugSearchJob = GlobalScope.launch(coroutineContextFor(context) + ExecutorProvider.fastMainDispatcher) {
            delay(200) // delay the search query for 200ms
            val searchTab = when (keywordType) {
                '@' -> "user"
                '#' -> "forum"
                else -> null
            }
            val sugSearchParams = mapOf(
                "keyword" to keyword,
                "count" to 10,
                "offset" to 0,
                "search_tab" to searchTab,
                "search_id" to sugSearchId,
                "search_from" to "ugc_search"
            )
            try {
                val responseStr = withContext(ExecutorProvider.apiDispatcher) {
                    SugSearchClient.instance.search(sugSearchParams)
                }
                // A search cancelled while the request was running stops here instead of showing
                // stale results.
                if (!isActive) return@launch
                // parse json
                if (keywordType == '@') {
                    val userResultJson: ApiResponse<UserResult>? =
                        GsonProvider.getGson().fromJson(responseStr, object : TypeToken<ApiResponse<UserResult>>() {}.type)
                    // Responses that are not "success" or that have no data are ignored without
                    // touching the popup.
                    if (null != userResultJson
                        && "success" == userResultJson.message
                        && null != userResultJson.data) {
                        sugKeyword = keyword?.toString()
                        sugSearchId = userResultJson.data!!.searchId
                        if (userResultJson.data!!.users.isNullOrEmpty()) { // no sug user
                            mMentionSugPopupWindow.dismiss()
                            return@launch
                        } else {
                            mMentionSugPopupWindow.setData(userResultJson.data!!.users)
                            // input position, used by MentionSugPopupWindow
                            val lineBounds = this@SimpleMentionEditText.currentInputYOffset

                            mMentionSugPopupWindow.showAt(this@SimpleMentionEditText, lineBounds[0], lineBounds[1], popupSugAboveFirst)
                            // Only results that contain users are cached; an empty result
                            // dismisses the popup and is not stored.
                            userSugCache.put(keyword, userResultJson.data)
                        }
                    }
                } else if (keywordType == '#') {
                    val topicResultJson: ApiResponse<TopicResult>? =
                        GsonProvider.getGson().fromJson(responseStr, object : TypeToken<ApiResponse<TopicResult>>() {}.type)
                    if (null != topicResultJson
                        && "success" == topicResultJson.message
                        && null != topicResultJson.data
                    ) {
                        sugKeyword = keyword?.toString()
                        sugSearchId = topicResultJson.data!!.searchId
                        val data = topicResultJson.data!!.topics?.toMutableList() ?: mutableListOf()
                        // An empty topic list with a non-empty keyword offers that keyword as a
                        // new topic. With an empty keyword, nothing is shown, cached or dismissed.
                        if (data.isEmpty()) {
                            if (keyword != null && keyword.isNotEmpty()) {
                                data.add(BuzzTopic(keyword = keyword.toString()))
                            } else {
                                // no result
                                return@launch
                            }
                        }
                        // show result
                        mHashtagSugPopupWindow.setData(data)
                        // input position, used by HashTagSugPopupWindow
                        val lineBounds = this@SimpleMentionEditText.currentInputYOffset
                        mHashtagSugPopupWindow.showAt(
                            this@SimpleMentionEditText, lineBounds[0], lineBounds[1],
                            popupSugAboveFirst
                        )
                        // The cached data keeps its original topics, because the keyword topic was
                        // added to a copy.
                        topicSugCache.put(keyword, topicResultJson.data)
                    }
                }
            } catch (e: CancellationException) {
                // ignore exception
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
    }

    private val currentInputYOffset: IntArray
        get() {
            if (selectionStart > -1) {
                val row = layout.getLineForOffset(selectionStart)
                val totalLines = lineCount
                if (row in 0 until totalLines) {
                    val lineIndex: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) Math.min(maxLines - 1, row) else 0
                    val bounds = Rect()
                    getLineBounds(lineIndex, bounds)
                    return intArrayOf(bounds.top, bounds.bottom)
                }
            }
            return intArrayOf(0, 0)
        }

    /**
     * Reading this property creates the hashtag popup on first use.
     */
    private val mHashtagSugPopupWindow: HashtagSugPopupWindow
        get() {
            return mHashtagSugPopupWindowDelegate.value
        }

    private val mMentionSugPopupWindow: MentionSugPopupWindow
        get() {
            return mMentionSugPopupWindowDelegate.value
        }

    private fun createMentionSugPopupWindow(): MentionSugPopupWindow {
        return MentionSugPopupWindow(this)
    }

    // shows the mention popup at the current input line
    private fun createShowMentionUserPopupWindowAction(): Runnable {
        // The line position is read when the action runs, after the delay, so it follows the
        // cursor at that moment.
        return Runnable {
            val lineBounds = this@SimpleMentionEditText.currentInputYOffset
            mMentionSugPopupWindow.showAt(this@SimpleMentionEditText, lineBounds[0], lineBounds[1], popupSugAboveFirst)
        }
    }

    // shows the hashtag popup at the current input line
    private fun createShowHashtagSugPopupWindowAction(): Runnable {
        return Runnable {
            val lineBounds = this@SimpleMentionEditText.currentInputYOffset
            mHashtagSugPopupWindow.showAt(this@SimpleMentionEditText, lineBounds[0], lineBounds[1], popupSugAboveFirst)
        }

    }

}
