/*
 * Declares how a card of type T becomes a Deferred Bitmap; getCacheKey takes no card, so each
 * provider has one key.
 */
package com.ss.android.buzz.card

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.Deferred

/**
 * 把 [T] 类型的 Card 绘制成 Bitmap
 */
interface BitmapProvider<T : Card> {

    companion object Defaults

    fun loadBitmap(context: Context, card: T): Deferred<Bitmap>

    fun getCacheKey(): String
}
