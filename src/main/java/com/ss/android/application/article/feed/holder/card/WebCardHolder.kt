/*
 * Shows an H5 card: an optional title, a WebView that loads the card's h5Url, a placeholder image
 * shown until the page finishes, and a transparent shade that handles clicks when the card has an
 * open URL. bindViews must run before bindData because every view field is lateinit. bindData
 * records the cell, sends a show event, and reloads only when the URL differs from the one kept in
 * the web view's tag. WebCardWebViewClient then swaps the placeholder for the page on success, or
 * clears the tag and shows the placeholder on error.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.schema.SchemeRouter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.FeedH5CardModel
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.article.whatshot.R
import com.ss.android.framework.hybird.SSWebView
import com.ss.android.framework.hybird.WebSettingsBuilder
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.framework.impression.ImpressionHolder
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

class WebCardHolder(private val context: Context,
                    private val listContext: FeedListContext) : ImpressionHolder() {
    private lateinit var titleView: SSTextView
    private lateinit var webView: SSWebView
    private lateinit var placeholderView: SSImageView
    private lateinit var transparentShade: SSImageView

    /**
     * Gson writes the activity id under the key activity_id. WebCardClickEvent inherits this field
     * and changes only the tag name.
     */
    open class WebCardShowEvent : BaseStatisticEvent() {
        @SerializedName("activity_id")
        private var activityId: Long? = null

        override fun getTagName(): String = "feed_activity_banner_show"

        fun setActivityId(activityId: Long?) {
            this.activityId = activityId
        }
    }

    class WebCardClickEvent : WebCardShowEvent() {
        override fun getTagName(): String = "feed_activity_banner_click"
    }

    /**
     * Set by bindData and read by the click listener, both events and the error handler, so each
     * of them refers to the last card bound here.
     */
    private var currentCell: CellRef? = null

    fun bindViews(rootView: View?) {
        rootView?.let {
            titleView = it.findViewById(R.id.feed_web_card_title)
            webView = it.findViewById(R.id.feed_web_card_webView)
            placeholderView = it.findViewById(R.id.feed_web_card_placeholder)
            transparentShade = it.findViewById(R.id.feed_web_card_shade)
            // A click sends the click event first and then opens the current card's open URL. The
            // shade is only visible when that URL is non-empty.
            transparentShade.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    reportClick()
                    SchemeRouter.getInstance().openScheme(context, currentCell?.h5Card?.openUrl, this@WebCardHolder.listContext.eventParamHelper)
                }

            })
        }

        initWebView()
    }

    fun bindData(cell: CellRef?) {
        // A cell without an h5Card is ignored completely: currentCell, the shade, the title and
        // the loaded page stay as they were for the previous card.
        cell?.h5Card?.let {
            currentCell = cell
            reportShow()

            val hasOpenUrl = it.openUrl?.isNotEmpty() == true

            if (!hasOpenUrl) {
                ViewUtils.setViewVisibility(transparentShade, View.GONE)
            } else {
                ViewUtils.setViewVisibility(transparentShade, View.VISIBLE)
            }

            bindTitle(it)
            // Only a changed URL resets the placeholder image. Rebinding a recycled item with the
            // same h5Url sends a show event but neither reloads the page nor touches the
            // placeholder.
            val urlChanged = loadUrlIfChanged(it)
            if (urlChanged) {
                handleShadeClick(it)
            }
        }
    }

    /**
     * Called by the web view client once a page finishes without an error.
     */
    fun showWebView() {
        ViewUtils.setViewVisibility(placeholderView, View.GONE)
        ViewUtils.setViewVisibility(webView, View.VISIBLE)
    }

    private fun initWebView() {
        // This runs from bindViews, before bindData can call loadUrl, so the client is already
        // attached when the first page's callbacks arrive.
        val defaults = WebSettingsBuilder.with(context).setDefaults(true)
        defaults.apply(webView)
        webView.webViewClient = WebCardWebViewClient(this)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
    }

    private fun reportShow() {
        WebCardShowEvent().apply {
            setActivityId(currentCell?.activityId)
            StatisticManager.sendEvent(this)
        }
    }

    private fun reportClick() {
        WebCardClickEvent().apply {
            setActivityId(currentCell?.activityId)
            StatisticManager.sendEvent(this)
        }
    }

    class WebCardWebViewClient(private val holder: WebCardHolder) : WebViewClient() {
        /**
         * WebView still calls onPageFinished after onReceivedError. This flag makes that one call
         * skip showing the web view, and then the flag resets.
         */
        private var errorOccurred = false

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            if (errorOccurred) {
                errorOccurred = false
                return
            }

            // An already visible web view means this page was shown earlier, so there is nothing
            // to swap.
            if (holder.webView.visibility == View.VISIBLE) {
                return
            }

            holder.showWebView()
        }

        /**
         * Clearing the tag means the next bindData reloads this URL even if it has not changed.
         * The card image then replaces the hidden web view.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            errorOccurred = true
            holder.webView.tag = null
            ViewUtils.setViewVisibility(holder.webView, View.GONE)
            holder.handleShadeClick(holder.currentCell?.h5Card)
        }
    }

    private fun bindTitle(ad: FeedH5CardModel) {
        val hasTitle = ad.title?.isNotEmpty() == true

        if (hasTitle) {
            ViewUtils.setViewVisibility(titleView, View.VISIBLE)
            titleView.text = ad.title
        } else {
            ViewUtils.setViewVisibility(titleView, View.GONE)
        }
    }

    private fun loadUrlIfChanged(ad: FeedH5CardModel): Boolean {
        // The tag holds the URL last loaded here, compared with equals. A first bind with a null
        // tag and h5Url "a" loads the page and hides the view until onPageFinished; a null h5Url
        // against a null tag loads nothing.
        if (webView.tag != ad.h5Url) {
            ViewUtils.setViewVisibility(webView, View.GONE)
            webView.tag = ad.h5Url
            webView.loadUrl(ad.h5Url)
            return true
        }
        return false
    }

    private fun handleShadeClick(ad: FeedH5CardModel?) {
        // A card without an image shows no placeholder at all. An image with a zero width or
        // height still shows the placeholder, but neither sizes it nor loads its URL.
        val imageInfo = ad?.image ?: return
        placeholderView.setPlaceholder(R.drawable.venus_default_simple_image_placeholder)
                .setResizeOption(CornerRadii().setRadii(RadiusHelper.createRadii(RadiusHelper.defaultRadius, context)))

        ViewUtils.setViewVisibility(placeholderView, View.VISIBLE)
        if (imageInfo.width == 0 || imageInfo.height == 0) {
            return
        }

        // Width is the screen width minus 32dp, and height follows the image ratio. For example,
        // 1080 pixels minus 96 (32dp at density 3) gives 984, and a 600×300 image gives a height
        // of 0.5*984 = 492.
        val targetWidth: Float = ViewUtils.getScreenWidth(context) - dpToPx(32, context)
        val targetHeight: Float = imageInfo.height / imageInfo.width.toFloat() * targetWidth

        ViewUtils.setLayoutSize(placeholderView, targetWidth.toInt(), targetHeight.toInt())

        placeholderView.loadUrl(imageInfo.url)
    }
}
