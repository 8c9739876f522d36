/*
 * After layout, fills and shows a tag row in an article feed card, or hides it when there is no
 * tag data. onPostLayout looks up the container, icon and text views on each call, then picks one
 * of two binders. Articles whose hasPgcPartner() is true get an icon loaded from a URL plus author
 * and city text. All others get a fixed location icon with the city alone.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

abstract class ArticleDisplayTagViewHolder(parent: ViewGroup, listAdapter: com.ss.android.application.article.feed.ArticleListAdapter,
                                           context: Context, host: com.ss.android.application.article.feed.context.FeedListContext, position: Int) : com.ss.android.application.article.feed.ArticleFeedHolder(parent, listAdapter, context, host, position) {

    override fun onPostLayout() {
        val displayTagContainer: LinearLayout? = cellViews?.root?.findViewById(R.id.display_tag_container)
        val displayTagIcon: SSImageView? = cellViews?.root?.findViewById(R.id.display_tag_icon)
        val displayTagDesc: SSTextView? = cellViews?.root?.findViewById(R.id.display_tag_desc)
        // The row is shown only when the article and its displayTag are both non-null. Otherwise
        // it is set to GONE, so a card without tag data takes no space.
        if (isWidthChanged) {
            if (item?.article?.hasPgcPartner() == true) {
                bindDisplayTag(displayTagIcon, displayTagDesc)
            } else {
                bindLocationTag(displayTagIcon, displayTagDesc)
            }
            ViewUtils.setVisibility(displayTagContainer, android.view.View.VISIBLE)
        } else {
            ViewUtils.setVisibility(displayTagContainer, android.view.View.GONE)
        }
    }

    private fun bindLocationTag(displayTagIcon: SSImageView?, displayTagDesc: SSTextView?) {
        // The city is set even when it is null or empty, so the row can show the icon with no
        // text.
        displayTagIcon?.setImageResource(R.drawable.vector_location_tag)
        displayTagDesc?.text = article?.displayTag?.city
    }

    private fun bindDisplayTag(displayTagIcon: SSImageView?, displayTagDesc: SSTextView?) {
        val iconUrl = article?.displayTag?.contentTypeIconUrl
        // The icon is loaded only when a URL exists and the view is present. Otherwise the icon
        // is cleared.
        if (!TextUtils.isEmpty(iconUrl) && displayTagIcon != null) {
            displayTagIcon.loadUrl(article?.displayTag?.contentTypeIconUrl)
        } else {
            displayTagIcon?.setImageDrawable(null)
        }
        // Author and city are joined with " · " only when both are non-empty. Author "Editor" and
        // city "Paris" give "Editor · Paris", city alone gives "Paris", author alone gives
        // "Editor", and neither gives an empty string.
        val displayTagContent = StringBuilder()
        val isAuthorEmpty = TextUtils.isEmpty(article?.displayTag?.author)
        if (!isAuthorEmpty) {
            displayTagContent.append(article?.displayTag?.author)
        }
        val isCityEmpty = TextUtils.isEmpty(article?.displayTag?.city)
        if (!isCityEmpty) {
            if (!isAuthorEmpty) {
                displayTagContent.append(" · ")
            }
            displayTagContent.append(article?.displayTag?.city)
        }
        displayTagDesc?.text = displayTagContent.toString()
    }

    /**
     * Despite its name, this checks for tag data, not width.
     */
    private val isWidthChanged: Boolean
        get() = article != null && article?.displayTag != null
}
