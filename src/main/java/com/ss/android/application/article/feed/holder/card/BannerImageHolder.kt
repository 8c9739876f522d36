/*
 * Binds a single banner image. bindViews must run before bindCell, because bannerImg is lateinit
 * and reading it earlier throws. bindCell shows a test-colour placeholder and then loads the
 * article's cover image into it.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.view.View
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds
import com.ss.android.application.article.feed.stats.coverImage
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.load.loadImage
import com.ss.android.uilib.base.SSImageView

class BannerImageHolder(context: Context) : NewsCardHolder(context) {

    private lateinit var bannerImg: SSImageView

    override fun bindViews(view: View) {
        bannerImg = view.findViewById(R.id.bd_banner_img)
    }

    override fun bindCell(cell: CellRef?) {
        // A null cell, article or cover image leads to null being passed to loadImage.
        bannerImg.setPlaceholder(VenusResourceIds.getTestColor()).loadImage(cell?.article?.coverImage)
    }
}
