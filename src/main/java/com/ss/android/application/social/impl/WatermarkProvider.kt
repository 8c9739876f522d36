/*
 * Provides a watermark bitmap for a share card. The card's runtime type selects a BitmapProvider
 * registered under a fixed id in ServiceLocator, and that provider loads the bitmap for the card
 * as a Deferred.
 */
package com.ss.android.application.social.impl

import android.content.Context
import android.graphics.Bitmap
import com.bytedance.service.locator.ServiceLocator
import com.ss.android.buzz.card.BitmapProvider
import com.ss.android.buzz.card.Card
import com.ss.android.buzz.card.ImageCard
import com.ss.android.buzz.card.LinkCard
import com.ss.android.buzz.card.UserCard
import com.ss.android.buzz.card.VideoCard
import com.ss.android.framework.finder.findById
import kotlinx.coroutines.Deferred

/**
 * provide watermark of a card
 */
object WatermarkProvider {
    /**
     * Branches are tested in order and the first matching type wins. A card of any other type, or
     * a lookup that yields null, returns null instead of a Deferred.
     */
    fun createWatermark(context: Context, material: Card): Deferred<Bitmap>? = when (material) {
        is UserCard -> ServiceLocator.findById(BitmapProvider::class.java, "BuzzUserProfileWaterMarker")
        is VideoCard -> ServiceLocator.findById(BitmapProvider::class.java, "BuzzFeedVideoWaterMarker")
        is ImageCard -> ServiceLocator.findById(BitmapProvider::class.java, "BuzzFeedImageWaterMarker")
        is LinkCard -> ServiceLocator.findById(BitmapProvider::class.java, "BuzzFeedMultiImageWaterMarker")
        is ImageCard -> ServiceLocator.findById(BitmapProvider::class.java, "BuzzFeedMultiImageWaterMarker")
        else -> null
    }?.loadBitmap(context, material)
}
