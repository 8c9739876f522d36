/*
 * Shows the detail page for one hashtag: the forum id is read from the intent, the title bar, tab
 * strip and pager are wired, and the hashtag detail is then fetched in a coroutine. The network
 * call runs on the API dispatcher, and the result is parsed and applied on the main dispatcher.
 * The parsed detail gives the title and a repost JSON string that is passed to every pager
 * category. It also decides whether one tab or two are shown. The shared eventParamHelper feeds
 * the share helper, the pager adapter and the show and duration events.
 */
package com.ss.android.application.app.opinions.hashtag

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.opinions.hashtag.detail.HashtagDetail
import com.ss.android.application.app.opinions.hashtag.pager.CategoryParams
import com.ss.android.application.app.opinions.hashtag.pager.HashtagPagerAdapter
import com.ss.android.application.app.opinions.hashtag.service.HashtagApiClient
import com.ss.android.application.app.opinions.hashtag.share.HashtagShareHelper
import com.ss.android.application.app.opinions.hashtag.view.HashtagTablayout
import com.ss.android.application.app.opinions.hashtag.view.HashtagTitlebarView
import com.ss.android.application.article.opinion.sug.statistics.TopicEventLogger
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostRequest
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.uilib.viewpager.NoPreLoadViewPagerFixCrash
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HashtagDetailActivity: AbsSlideBackActivity() {
    private var forumId = 0L
    fun getForumId(): Long {
        return forumId
    }
    private lateinit var hashtagTitlebar: HashtagTitlebarView
    private lateinit var hashtagTabLayout: HashtagTablayout
    private lateinit var hashtagViewPagerAdapter: HashtagPagerAdapter
    private lateinit var hashtagPostPresenter: HashtagShareHelper

    private lateinit var hashtagEmptyText: SSTextView
    /**
     * Stays null until a response parses successfully, so a share click before that passes null to
     * the share helper.
     */
    private var hashtagInfo: HashtagDetail? = null
    /**
     * Set in onStart and read in onStop, so each visible stretch is timed on its own.
     */
    private var startTimeMillis = 0L
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        hashtagPostPresenter = HashtagShareHelper(this, eventParamHelper)
        TopicEventLogger.logShow(eventParamHelper)
    }
    override fun getLayoutId(): Int {
        return R.layout.hashtag_detail_activity
    }
    override fun setupViews() {
        super.setupViews()
        // Must run before loadHashtagInfo, because the request is built from forumId.
        readIntentParams()
        initViews()
        loadHashtagInfo()
    }
    private fun readIntentParams() {
        // The intent must carry extras, and "forum_id" must be a decimal string; a missing key
        // falls back to "0", giving id 0.
        forumId = intent.extras!!.getString("forum_id", "0").toLong()
        eventParamHelper.apply {
            put("topic_id", forumId)
            put("topic_class", 1)
            // Copies the "view_tab" value under "View Tab" only when that key is unset, so a value
            // already present is kept.
            if (get("View Tab") == null) {
                put("View Tab", get("view_tab"))
            }
        }
    }
    private fun initViews() {
        hashtagTitlebar = findViewById(R.id.hashtag_detail_titlebar)
        hashtagEmptyText = findViewById(R.id.hashtag_empty_text)
        hashtagTabLayout = findViewById(R.id.hashtag_detail_tab)
        val hashtagViewPager = findViewById<NoPreLoadViewPagerFixCrash>(R.id.hashtag_detail_pager)
        // Tapping the title bar issues the request again, which lets the user retry after an error
        // message.
        hashtagTitlebar.setOnClickListener {
            loadHashtagInfo()
        }
        hashtagViewPagerAdapter = HashtagPagerAdapter(eventParamHelper, supportFragmentManager)
        hashtagViewPager.adapter = hashtagViewPagerAdapter
        hashtagTabLayout.setupWithViewPager(hashtagViewPager)
        hashtagTitlebar.hashtagTitlebarClickCallback = object : HashtagTitlebarView.ClickCallback {
            override fun onBackClicked() {
                finish()
            }
            override fun onShareClicked() {
                hashtagPostPresenter.share(hashtagInfo)
            }
        }
    }
    override fun onStart() {
        super.onStart()
        startTimeMillis = System.currentTimeMillis()
    }
    override fun onStop() {
        super.onStop()
        // For example, onStart at 1000 ms and onStop at 4500 ms log a duration of 3500 ms.
        TopicEventLogger.logDuration(eventParamHelper, System.currentTimeMillis() - startTimeMillis)
    }
    private fun loadHashtagInfo() {
        // The coroutine context is tied to this activity, and the code resumes on the fast main
        // dispatcher so the views can be updated directly.
        GlobalScope.launch(
            context = coroutineContextFor(this@HashtagDetailActivity)
                + ExecutorProvider.fastMainDispatcher
        ) {
            val param = mapOf("forum_id" to forumId)
            val jsonResponse: String? = withContext(ExecutorProvider.apiDispatcher) {
                    HashtagApiClient.instance.fetchHashtagDetail(param)
                }
            // With no response, the network type is reported to Crashlytics, the no-connection
            // text is shown, and the page stays without tabs.
            jsonResponse ?: run {
                    Crashlytics.logException(
                        java.lang.Exception("loadHashtagInfo got no response" +
                            " NetWork status is ${NetworkUtils.getNetworkType(baseContext)}"))
                    hashtagEmptyText.setText(R.string.ss_error_no_connections)
                    ViewUtils.updateVisibility(hashtagEmptyText, View.VISIBLE)
                    return@launch
                }
            // A response that arrives after the page is finishing or destroyed is dropped.
            if (isFinishing || isDestroyed) {
                return@launch
            }
            val parser = HashtagDetail()
            if (parser.parseResponse(jsonResponse)) {
                val tempTitle = parser.name
                // A name "news" becomes "#news", "#news" is unchanged, and a null name stays null.
                val title = if (tempTitle != null && !tempTitle.startsWith("#"))
                    "#$tempTitle" else tempTitle
                hashtagTitlebar.setTitle(title)
                val preJsonString = buildRepostJson(parser)
                // Only hashtags with more than 10 posts get a second tab.
                if (parser.talkCount > 10) {
                    val latestParam = CategoryParams("520",
                        forumId, preJsonString)
                    val hotParam = CategoryParams("521",
                        forumId, preJsonString)
                    val dataList = listOf(latestParam, hotParam)
                    hashtagViewPagerAdapter.setData(dataList)
                } else {
                    val latestParam = CategoryParams("520",
                        forumId, preJsonString)
                    ViewUtils.updateVisibility(hashtagTabLayout, View.GONE)
                    val dataList = listOf(latestParam)
                    hashtagViewPagerAdapter.setData(dataList)
                }
                // Stored only after a successful parse, so sharing always sees a fully parsed
                // detail.
                hashtagInfo = parser
                ViewUtils.setVisibility(hashtagEmptyText, View.GONE)
            } else {
                // A response that does not parse is treated as a deleted hashtag.
                hashtagEmptyText.setText(R.string.hashtag_deleted)
                ViewUtils.setVisibility(hashtagEmptyText, View.VISIBLE)
            }
        }
    }
    /**
     * Builds a post request whose text is the hashtag with a leading '#' and one trailing space,
     * plus a single span carrying the hashtag id. It returns the Gson JSON, or an empty string if
     * serialisation throws.
     */
    private fun buildRepostJson(detail: HashtagDetail): String {
        val title = StringBuilder(detail.name)
        if (!title.startsWith('#')) {
            title.insert(0, '#')
        }
        if (!title.endsWith(' ')) {
            title.append(' ')
        }
        // For the name "cats", the text is "#cats " of length 6, so the span runs from 0 to 5.
        val span = RichSpan.RichSpanItem("", 0, title.length - 1, 2, null, detail.id)
        val opinionPost = OpinionPostRequest(0L, 0L, 0L, 0L, title.toString(), mutableListOf(span),
            0, 0L, 0, 0, 0, null, null)
        return try {
            GsonProvider.getDefaultGson().toJson(opinionPost)
        } catch (e: Exception) {
            ""
        }
    }
}
